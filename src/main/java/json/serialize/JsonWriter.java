/*
 * Serializes Java values to JSON text through a registry of ValueSerializer objects. Exact classes
 * map to one serializer each in serializersByClass, and supertypes such as Map, Iterable or Enum
 * sit in hierarchyEntries in the order they were added. The static serializers cover the library's
 * own JSON types, iterables, maps, enums, plain beans and object arrays. Maps and beans write each
 * member through writeEntry, and nested values go back through JsonUtils.writeValue, so output
 * recurses until each element reaches a leaf serializer. Everything is appended straight to the
 * caller's Appendable, so a failure partway leaves partial output there.
 */
package json.serialize;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

import json.core.JsonElement;
import json.core.JsonObject;
import json.core.JsonOptions;
import json.core.JsonSerializable;
import json.core.JsonText;
import json.core.JsonUtils;

public final class JsonWriter {
    /**
     * Calls writeJson without options, so settings such as ignoreNull are not passed on to the
     * object.
     */
    public static final ValueSerializer<JsonSerializable> plainJsonSerializer = new ValueSerializer<JsonSerializable>() {
        @Override // json.serialize.ValueSerializer
        public final void write(JsonSerializable jsonSerializable, Appendable appendable, JsonOptions jsonOptions) throws IOException {
            jsonSerializable.writeJson(appendable);
        }
    };
    /**
     * Unlike the plain variant, this forwards the caller's JsonOptions to the object.
     */
    public static final ValueSerializer<JsonSerializable> optionedJsonSerializer = new ValueSerializer<JsonSerializable>() {
        @Override // json.serialize.ValueSerializer
        public final void write(JsonSerializable value, Appendable writer, JsonOptions options) throws IOException {
            value.writeJsonWithOptions(writer, options);
        }
    };
    /**
     * toJsonString builds the element's full text in memory, and that text is then appended in one
     * call.
     */
    public static final ValueSerializer<JsonElement> jsonElementSerializer = new ValueSerializer<JsonElement>() {
        @Override // json.serialize.ValueSerializer
        public final void write(JsonElement value, Appendable writer, JsonOptions options) throws IOException {
            writer.append(value.toJsonString(options));
        }
    };
    /**
     * Appends toJson output as it is, with no quoting or escaping added here and the options
     * unused.
     */
    public static final ValueSerializer<JsonText> jsonTextSerializer = new ValueSerializer<JsonText>() {
        @Override // json.serialize.ValueSerializer
        public final void write(JsonText value, Appendable writer, JsonOptions options) throws IOException {
            writer.append(value.toJson());
        }
    };
    public static final ValueSerializer<Iterable<? extends Object>> iterableSerializer = new ValueSerializer<Iterable<? extends Object>>() {
        @Override // json.serialize.ValueSerializer
        public final <E extends Iterable<? extends Object>> void write(E value, Appendable writer, JsonOptions options) throws IOException {
            Iterable<? extends Object> iterables = (Iterable<? extends Object>) ((Iterable) value);
            Objects.requireNonNull(options);
            writer.append('[');
            boolean first = true;
            for (Object value2 : iterables) {
                if (first) {
                    first = false;
                } else {
                    writer.append(',');
                }
                // A null element is written here as the literal null, and every other element is
                // dispatched through JsonUtils.writeValue. Three elements with a null in the
                // middle give [x,null,y], and an empty iterable gives [].
                if (value2 == null) {
                    writer.append("null");
                } else {
                    JsonUtils.writeValue(value2, writer, options);
                }
            }
            writer.append(']');
        }
    };
    public static final ValueSerializer<Enum<?>> enumSerializer = new ValueSerializer<Enum<?>>() {
        @Override // json.serialize.ValueSerializer
        public final <E extends Enum<?>> void write(E value, Appendable writer, JsonOptions options) throws IOException {
            // The constant's name() is used, not any toString override, and it goes through
            // options.writeString so it is quoted like any other string.
            options.writeString(writer, ((Enum) value).name());
        }
    };
    public static final ValueSerializer<Map<String, ? extends Object>> mapSerializer = new ValueSerializer<Map<String, ? extends Object>>() {
        @Override // json.serialize.ValueSerializer
        public final <E extends Map<String, ? extends Object>> void write(E value, Appendable writer, JsonOptions options) throws IOException {
            boolean first;
            Map<String, ? extends Object> maps = (Map<String, ? extends Object>) value;
            Objects.requireNonNull(options);
            writer.append('{');
            first = true;
            for (Map.Entry<String, ? extends Object> entry : maps.entrySet()) {
                Object value2 = entry.getValue();
                // With ignoreNull set, null-valued entries are skipped, and first counts only the
                // entries actually written, so a map of a to null and b to 1 writes just the b
                // entry with no stray comma.
                if (value2 != null || !options.ignoreNull) {
                    if (first) {
                        first = false;
                    } else {
                        writer.append(',');
                    }
                    // Keys are converted with toString before writeEntry, so a null key throws
                    // NullPointerException at this point.
                    JsonWriter.writeEntry(entry.getKey().toString(), value2, writer, options);
                }
            }
            writer.append('}');
        }
    };
    /**
     * Writes plain objects reflectively by walking the class and then each superclass up to
     * Object, with one entry per eligible instance field. A subclass's fields come before its
     * parents', and within one class the order is whatever getDeclaredFields returns, which Java
     * does not specify.
     */
    public static final ValueSerializer<Object> beanSerializer = new ValueSerializer<Object>() {
        @Override // json.serialize.ValueSerializer
        public final <E> void write(E value, Appendable writer, JsonOptions options) {
            Class<?> clz;
            boolean first;
            try {
                clz = ((Object) value).getClass();
                Objects.requireNonNull(options);
                writer.append('{');
                first = true;
                while (clz != Object.class) {
                    Field[] declaredFields = clz.getDeclaredFields();
                    int length = declaredFields.length;
                    for (int i = 0; i < length; i++) {
                        Field field = declaredFields[i];
                        int modifiers = field.getModifiers();
                        // skip static, final and transient fields
                        if ((modifiers & 152) <= 0) {
                            Object obj;
                            // Public fields are read directly; every other field is reached
                            // through a getter.
                            if ((modifiers & 1) > 0) {
                                obj = field.get(value);
                            } else {
                                // Builds the getter name by prefixing get and moving a lowercase
                                // ASCII first letter to uppercase by subtracting 32: count becomes
                                // getCount, while any other first character is kept, so _id
                                // becomes get_id.
                                String name = field.getName();
                                int length2 = name.length();
                                char[] cArr = new char[length2 + 3];
                                cArr[0] = 'g';
                                cArr[1] = 'e';
                                cArr[2] = 't';
                                char charAt = name.charAt(0);
                                if (charAt >= 'a' && charAt <= 'z') {
                                    charAt = (char) (charAt - ' ');
                                }
                                cArr[3] = charAt;
                                for (int i2 = 1; i2 < length2; i2++) {
                                    cArr[i2 + 3] = name.charAt(i2);
                                }
                                String str = new String(cArr);
                                Method method = null;
                                try {
                                    // Only methods declared on the class being walked are found,
                                    // not inherited ones; a missing getter leaves method null here
                                    // instead of throwing.
                                    method = clz.getDeclaredMethod(str, new Class[0]);
                                } catch (Exception unused) {
                                }
                                // For a boolean or Boolean field with no get-method, the is-form
                                // is tried, so active becomes isActive. This lookup has no catch
                                // of its own, so a missing isActive throws NoSuchMethodException,
                                // and the outer catch wraps it in a RuntimeException.
                                if (method == null && (field.getType() == Boolean.TYPE || field.getType() == Boolean.class)) {
                                    String isName = field.getName();
                                    int length3 = isName.length();
                                    char[] isChars = new char[length3 + 2];
                                    isChars[0] = 'i';
                                    isChars[1] = 's';
                                    char initial = isName.charAt(0);
                                    if (initial >= 'a' && initial <= 'z') {
                                        initial = (char) (initial - ' ');
                                    }
                                    isChars[2] = initial;
                                    for (int i3 = 1; i3 < length3; i3++) {
                                        isChars[i3 + 2] = isName.charAt(i3);
                                    }
                                    method = clz.getDeclaredMethod(new String(isChars), new Class[0]);
                                }
                                // A non-boolean, non-public field with no getter is left out of
                                // the output.
                                if (method == null) {
                                    continue;
                                }
                                // Exceptions thrown by the getter itself are also wrapped by the
                                // outer catch.
                                obj = method.invoke(value, new Object[0]);
                            }
                            // Applies the same null filtering and comma handling as the map
                            // serializer, keyed by the Java field name rather than the getter
                            // name.
                            if (obj != null || !options.ignoreNull) {
                                if (first) {
                                    first = false;
                                } else {
                                    writer.append(',');
                                }
                                JsonWriter.writeEntry(field.getName(), obj, writer, options);
                            }
                        }
                    }
                    clz = clz.getSuperclass();
                }
                writer.append('}');
                return;
            } catch (Exception exception) {
                // IOException from the writer and every reflection failure are rethrown unchecked,
                // because this write declares no checked exceptions; whatever was already appended
                // stays in the writer.
                throw new RuntimeException(exception);
            }
        }
    };
    public static final ValueSerializer<Object> objectArraySerializer = new ValueSerializer<Object>() {
        @Override // json.serialize.ValueSerializer
        public final <E> void write(E value, Appendable writer, JsonOptions options) throws IOException {
            // Casts to Object[], so a primitive array passed here throws ClassCastException;
            // unlike the iterable serializer, null elements are handed to JsonUtils.writeValue
            // rather than written here.
            Object[] es = (Object[]) ((Object) value);
            Objects.requireNonNull(options);
            writer.append('[');
            boolean first = true;
            for (Object e : es) {
                if (first) {
                    first = false;
                } else {
                    writer.append(',');
                }
                JsonUtils.writeValue(e, writer, options);
            }
            writer.append(']');
        }
    };
    /**
     * Exact-class lookup keeps one serializer per class, so registering a class again replaces the
     * earlier serializer.
     */
    public HashMap<Class<?>, ValueSerializer<?>> serializersByClass = new HashMap<>();
    /**
     * addHierarchySerializer only appends to this list, so earlier registrations stay ahead of
     * later ones.
     */
    public LinkedList<SerializerEntry> hierarchyEntries = new LinkedList<>();

    public JsonWriter() {
        registerSerializer(new StringSerializer(), String.class);
        registerSerializer(new BooleanSerializer(), Boolean.class);
        registerSerializer(new DoubleSerializer(), Double.class);
        registerSerializer(new DateSerializer(), Date.class);
        registerSerializer(new FloatSerializer(), Float.class);
        // One NumberSerializer instance serves all five of these classes, writing each value with
        // toString.
        registerSerializer(new NumberSerializer(), Integer.class, Long.class, Byte.class, Short.class, BigInteger.class);
        // Boolean.class is already mapped above, and HashMap.put replaces that mapping; after the
        // next call, BooleanLiteralSerializer is the one left for Boolean.
        registerSerializer(new PrimitiveBooleanSerializer(), Boolean.class);
        registerSerializer(new BooleanLiteralSerializer(), Boolean.class);
        registerSerializer(new IntArraySerializer(), int[].class);
        registerSerializer(new ShortArraySerializer(), short[].class);
        registerSerializer(new LongArraySerializer(), long[].class);
        registerSerializer(new FloatArraySerializer(), float[].class);
        registerSerializer(new DoubleArraySerializer(), double[].class);
        registerSerializer(new BooleanArraySerializer(), boolean[].class);
        // These seven supertype entries are stored in exactly this order; how a lookup uses that
        // order is up to the code reading hierarchyEntries.
        addHierarchySerializer(JsonSerializable.class, optionedJsonSerializer);
        addHierarchySerializer(JsonObject.class, plainJsonSerializer);
        addHierarchySerializer(JsonElement.class, jsonElementSerializer);
        addHierarchySerializer(JsonText.class, jsonTextSerializer);
        addHierarchySerializer(Map.class, mapSerializer);
        addHierarchySerializer(Iterable.class, iterableSerializer);
        addHierarchySerializer(Enum.class, enumSerializer);
    }

    /**
     * Writes key:value with no spaces between them. A null key is written as the bare word null. A
     * key is quoted and escaped when options.keyQuoting requires it, and written raw with no
     * escaping otherwise. String values go through options.writeString; everything else, null
     * included, is passed to JsonUtils.writeValue.
     */
    public static void writeEntry(String key, Object value, Appendable writer, JsonOptions options) throws IOException {
        if (key == null) {
            writer.append("null");
        } else if (options.keyQuoting.mustQuote(key)) {
            writer.append('\"');
            JsonUtils.escape(key, writer, options);
            writer.append('\"');
        } else {
            writer.append(key);
        }
        Objects.requireNonNull(options);
        writer.append(':');
        if (value instanceof String) {
            options.writeString(writer, (String) value);
        } else {
            JsonUtils.writeValue(value, writer, options);
        }
    }

    /**
     * Varargs lets one serializer cover several classes; an empty class list registers nothing.
     */
    public final <T> void registerSerializer(ValueSerializer<T> serializer, Class<?>... classes) {
        for (Class<?> cls : classes) {
            this.serializersByClass.put(cls, serializer);
        }
    }

    /**
     * A type added twice gets two entries, and both stay in the list.
     */
    public final void addHierarchySerializer(Class<?> type, ValueSerializer<?> serializer) {
        this.hierarchyEntries.addLast(new SerializerEntry(type, serializer));
    }

    /**
     * Pairs a supertype with its serializer; both fields are public and can be reassigned.
     */
    public static final class SerializerEntry {
        public Class<?> type;
        public ValueSerializer<?> serializer;

        public SerializerEntry(Class<?> type, ValueSerializer<?> serializer) {
            this.type = type;
            this.serializer = serializer;
        }
    }
}
