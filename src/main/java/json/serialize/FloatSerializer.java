package json.serialize;

import java.io.IOException;

import json.core.JsonOptions;

/** Writes a Float as a JSON number; NaN and the infinities, which JSON has no number for, as null. */
public final class FloatSerializer implements ValueSerializer<Float> {
    @Override // json.serialize.ValueSerializer
    public final void write(Float value, Appendable writer, JsonOptions options) throws IOException {
        if (value.isInfinite() || value.isNaN()) {
            writer.append("null");
        } else {
            writer.append(value.toString());
        }
    }
}
