package app.function;

import java.io.IOException;

public interface IoConsumer<T> {
    /**
     * Like a plain consumer, but may throw IOException to the caller.
     */
    void accept(T value) throws IOException;
}
