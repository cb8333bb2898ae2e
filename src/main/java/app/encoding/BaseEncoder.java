package app.encoding;

import java.io.IOException;

/**
 * Encodes a value of type T into the encoding context C.
 */
public interface BaseEncoder<T, C> {
    void encode(T value, C context) throws IOException;
}
