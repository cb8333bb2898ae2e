/*
 * Writes a Boolean as the bare JSON literal true or false and ignores options; a null value throws
 * NullPointerException when it is unboxed.
 */
package json.serialize;

import java.io.IOException;

import json.core.JsonOptions;

public final class BooleanLiteralSerializer implements ValueSerializer<Boolean> {
    @Override // json.serialize.ValueSerializer
    public final void write(Boolean value, Appendable writer, JsonOptions options) throws IOException {
        boolean booleanValue = ((Boolean) value).booleanValue();
        writer.append("" + booleanValue);
    }
}
