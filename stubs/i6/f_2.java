/*
 * Stand-in for firebase-encoders-json's JsonValueObjectEncoderContext (obfuscated as i6.f_2;
 * package-private in the library). It writes an object as JSON to the writer with the given
 * encoders, through the library's public JsonDataEncoderBuilder.
 */
package i6;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public final class f_2 {
    /** The output. */
    public final Writer b;
    private final DataEncoder encoder;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public f_2(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
            Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder,
            boolean ignoreNullValues) {
        this.b = writer;
        JsonDataEncoderBuilder builder = new JsonDataEncoderBuilder();
        for (Map.Entry<Class<?>, ObjectEncoder<?>> entry : objectEncoders.entrySet()) {
            builder.registerEncoder((Class) entry.getKey(), (ObjectEncoder) entry.getValue());
        }
        for (Map.Entry<Class<?>, ValueEncoder<?>> entry : valueEncoders.entrySet()) {
            builder.registerEncoder((Class) entry.getKey(), (ValueEncoder) entry.getValue());
        }
        if (fallbackEncoder != null) {
            builder.registerFallbackEncoder(fallbackEncoder);
        }
        this.encoder = builder.ignoreNullValues(ignoreNullValues).build();
    }

    /** Writes the object as JSON. */
    public f_2 f(Object value) throws IOException {
        encoder.encode(value, b);
        return this;
    }

    /** Ends the output (flushes what was written). */
    public void h() throws IOException {
        b.flush();
    }
}
