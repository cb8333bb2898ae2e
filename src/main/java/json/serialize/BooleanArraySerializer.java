/*
 * Appends a boolean array to the writer as JSON, ignoring options.
 */
package json.serialize;

import java.io.IOException;

import json.core.JsonOptions;

/** Writes a boolean[] as a JSON array of true/false. */
public final class BooleanArraySerializer implements ValueSerializer<boolean[]> {
    @Override // json.serialize.ValueSerializer
    public final void write(boolean[] value, Appendable writer, JsonOptions options) throws IOException {
        writer.append('[');
        // Skips the comma before the first element: {true,false} becomes [true,false]; an empty
        // array gives [].
        boolean first = true;
        // A null array throws NullPointerException here.
        for (boolean b : value) {
            if (first) {
                first = false;
            } else {
                writer.append(',');
            }
            writer.append(Boolean.toString(b));
        }
        writer.append(']');
    }
}
