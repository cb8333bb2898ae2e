package json.serialize;

import java.io.IOException;

import json.core.JsonOptions;

/** Writes one kind of value as JSON text. */
public interface ValueSerializer<T> {
    <E extends T> void write(E value, Appendable writer, JsonOptions options) throws IOException;
}
