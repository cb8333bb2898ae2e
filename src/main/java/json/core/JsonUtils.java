package json.core;

import java.io.IOException;
import java.util.Map;

import json.serialize.JsonWriter;
import json.serialize.ValueSerializer;

/**
 * Escaping of string content and writing of any value through the serializers of {@link JsonWriter}.
 */
public final class JsonUtils {
    private static final JsonWriter WRITER = new JsonWriter();

    private JsonUtils() {
    }

    /** Appends s with quotes, backslashes and control characters escaped (the quotes around it are the caller's). */
    public static void escape(String s, Appendable out, JsonOptions options) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\b': out.append("\\b"); break;
                case '\f': out.append("\\f"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < ' ' || (c >= '\u007f' && c <= '\u009f') || (c >= '\u2000' && c <= '\u20ff')) {
                        String hex = Integer.toHexString(c);
                        out.append("\\u");
                        for (int k = hex.length(); k < 4; k++) {
                            out.append('0');
                        }
                        out.append(hex.toUpperCase());
                    } else {
                        out.append(c);
                    }
            }
        }
    }

    /** Writes value as JSON: by its exact class first, then by the type-based entries, arrays, and last as a bean. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void writeValue(Object value, Appendable out, JsonOptions options) throws IOException {
        if (value == null) {
            out.append("null");
            return;
        }
        Class<?> cls = value.getClass();
        ValueSerializer serializer = WRITER.serializersByClass.get(cls);
        if (serializer == null) {
            for (JsonWriter.SerializerEntry entry : WRITER.hierarchyEntries) {
                if (entry.type.isAssignableFrom(cls)) {
                    serializer = entry.serializer;
                    break;
                }
            }
        }
        if (serializer == null) {
            serializer = cls.isArray() ? JsonWriter.objectArraySerializer : JsonWriter.beanSerializer;
        }
        serializer.write(value, out, options);
    }
}
