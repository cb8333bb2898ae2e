/*
 * RxJava Consumer whose accept narrows its allowed exception to IOException.
 */
package app.function;

import java.io.IOException;

public interface IoConsumer<T> extends io.reactivex.functions.Consumer<T> {
    @Override
    void accept(T value) throws IOException;
}
