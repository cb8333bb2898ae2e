/*
 * Writes a String by delegating entirely to options.writeString, so quoting and escaping follow
 * the supplied JsonOptions.
 */
package json.serialize;

import java.io.IOException;

import json.core.JsonOptions;

public final class StringSerializer implements ValueSerializer<String> {
    @Override // json.serialize.ValueSerializer
    public final void write(String value, Appendable writer, JsonOptions options) throws IOException {
        options.writeString(writer, (String) value);
    }
}
