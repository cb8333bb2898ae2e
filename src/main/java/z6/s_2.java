package z6;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import com.google.gson.JsonSyntaxException;

/**
 * A type adapter factory that tests types for subclass/implementation
 * relation to a base class/interface. If the latter applies,
 * i.e. the tested type is a subclass/implementation of the base type,
 * the factory will return an adapter that delegates to the specified type
 * adapter and checks the type of the values it reads.
 *
 */
public final class s_2 implements TypeAdapterFactory {
	
	public final Class h;
	public final TypeAdapter i;


	public s_2(final Class baseType, final TypeAdapter adapter) {
	
		this.h = baseType;
		this.i = adapter;
	}


	@Override
	@SuppressWarnings("unchecked")
	public <T2> TypeAdapter<T2> create(final Gson gson, final TypeToken<T2> typeToken) {

		final Class<? super T2> rawType = typeToken.getRawType();

		// Any subtype of h, h itself included, is served through i; unrelated types return null so
		// Gson keeps searching.
		if (!h.isAssignableFrom(rawType)) {
			return null;
		}

		return (TypeAdapter<T2>) new TypeAdapter<Object>() {
		
			@Override
			public Object read(final JsonReader jsonReader) throws IOException {

				// i may return any subtype of h, so the value is checked against the requested raw
				// type. Example: h = Number, request Integer, i returns a Double, so u_2 is
				// thrown.
				Object value = s_2.this.i.read(jsonReader);

				// A null value passes without a type check.
				if (value != null && !rawType.isInstance(value))
					throw new JsonSyntaxException("Expected a " + rawType.getName() + " but was " + value.getClass().getName());

				return value;
			}

			@Override
			public void write(final JsonWriter jsonWriter, final Object value) throws IOException {

				// Writing is not checked; the value goes straight to i.
				s_2.this.i.write(jsonWriter, value);
			}
		};
	}


	@Override
	public String toString() {
	
		return "Factory[typeHierarchy=" + h.getName() + ",adapter=" + i + "]";
	}
}
