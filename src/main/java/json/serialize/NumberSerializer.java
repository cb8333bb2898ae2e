/*
 * Writes any Number unquoted by appending its toString, for example 42, or every decimal digit of
 * a BigInteger; options are ignored.
 */
package json.serialize;

import java.io.IOException;

import json.core.JsonOptions;

public final class NumberSerializer implements ValueSerializer<Number> {
    @Override // json.serialize.ValueSerializer
    public final void write(Number value, Appendable writer, JsonOptions options) throws IOException {
        Number number = (Number) value;
        writer.append(number.toString());
    }
}
