package json.serialize;

import java.io.IOException;

import json.core.JsonOptions;

/** Writes a Double as a JSON number; NaN and the infinities, which JSON has no number for, as null. */
public final class DoubleSerializer implements ValueSerializer<Double> {
    @Override // json.serialize.ValueSerializer
    public final void write(Double value, Appendable writer, JsonOptions options) throws IOException {
        if (value.isInfinite() || value.isNaN()) {
            writer.append("null");
        } else {
            writer.append(value.toString());
        }
    }
}
