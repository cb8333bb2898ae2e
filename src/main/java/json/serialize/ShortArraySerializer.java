/*
 * Writes a short[] as a comma-separated JSON array of Short.toString values with no spaces, so {3,
 * -4} becomes [3,-4] and an empty array becomes []. A null options argument throws before anything
 * is written.
 */
package json.serialize;

import java.io.IOException;
import java.util.Objects;

import json.core.JsonOptions;

public final class ShortArraySerializer implements ValueSerializer<short[]> {
    @Override // json.serialize.ValueSerializer
    public final void write(short[] value, Appendable writer, JsonOptions options) throws IOException {
        short[] shorts = (short[]) value;
        Objects.requireNonNull(options);
        writer.append('[');
        boolean first = true;
        for (short aShort : shorts) {
            if (first) {
                first = false;
            } else {
                writer.append(',');
            }
            writer.append(Short.toString(aShort));
        }
        writer.append(']');
    }
}
