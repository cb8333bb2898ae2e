/*
 * Writes a float[] as a comma-separated JSON array of Float.toString values with no spaces, so
 * {0.5f, 2f} becomes [0.5,2.0] and an empty array becomes []. A null options argument throws
 * before anything is written.
 */
package json.serialize;

import java.io.IOException;
import java.util.Objects;

import json.core.JsonOptions;

public final class FloatArraySerializer implements ValueSerializer<float[]> {
    @Override // json.serialize.ValueSerializer
    public final void write(float[] value, Appendable writer, JsonOptions options) throws IOException {
        float[] floats = (float[]) value;
        Objects.requireNonNull(options);
        writer.append('[');
        boolean first = true;
        for (float aFloat : floats) {
            if (first) {
                first = false;
            } else {
                writer.append(',');
            }
            writer.append(Float.toString(aFloat));
        }
        writer.append(']');
    }
}
