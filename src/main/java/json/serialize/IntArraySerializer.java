/*
 * Writes an int[] as a comma-separated JSON array of Integer.toString values with no spaces, so
 * {1, -2} becomes [1,-2] and an empty array becomes []. A null options argument throws before
 * anything is written.
 */
package json.serialize;

import java.io.IOException;
import java.util.Objects;

import json.core.JsonOptions;

public final class IntArraySerializer implements ValueSerializer<int[]> {
    @Override // json.serialize.ValueSerializer
    public final void write(int[] value, Appendable writer, JsonOptions options) throws IOException {
        int[] ints = (int[]) value;
        Objects.requireNonNull(options);
        writer.append('[');
        boolean first = true;
        for (int anInt : ints) {
            if (first) {
                first = false;
            } else {
                writer.append(',');
            }
            writer.append(Integer.toString(anInt));
        }
        writer.append(']');
    }
}
