/*
 * Writes a double[] as a comma-separated JSON array of Double.toString values with no spaces, so
 * {1, 1e10} becomes [1.0,1.0E10] and an empty array becomes []. A null options argument throws
 * before anything is written.
 */
package json.serialize;

import java.io.IOException;
import java.util.Objects;

import json.core.JsonOptions;

public final class DoubleArraySerializer implements ValueSerializer<double[]> {
    @Override // json.serialize.ValueSerializer
    public final void write(double[] value, Appendable writer, JsonOptions options) throws IOException {
        double[] doubles = (double[]) value;
        Objects.requireNonNull(options);
        writer.append('[');
        boolean first = true;
        for (double aDouble : doubles) {
            if (first) {
                first = false;
            } else {
                writer.append(',');
            }
            writer.append(Double.toString(aDouble));
        }
        writer.append(']');
    }
}
