/*
 * Writes a long[] as a comma-separated JSON array of Long.toString values with no spaces, so {5,
 * -7} becomes [5,-7] and an empty array becomes []. A null options argument throws before anything
 * is written.
 */
package json.serialize;

import java.io.IOException;
import java.util.Objects;

import json.core.JsonOptions;

public final class LongArraySerializer implements ValueSerializer<long[]> {
    @Override // json.serialize.ValueSerializer
    public final void write(long[] value, Appendable writer, JsonOptions options) throws IOException {
        long[] longs = (long[]) value;
        Objects.requireNonNull(options);
        writer.append('[');
        boolean first = true;
        for (long aLong : longs) {
            if (first) {
                first = false;
            } else {
                writer.append(',');
            }
            writer.append(Long.toString(aLong));
        }
        writer.append(']');
    }
}
