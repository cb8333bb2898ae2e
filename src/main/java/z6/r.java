package z6;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * A type adapter factory for exact two types. This factory will return the
 * same delegate type adapter for both types.
 *
 */
public final class r implements TypeAdapterFactory {

	public final Class h, i;
	public final TypeAdapter j;


	public r(final Class typeA,
		 final Class typeB,
		 final TypeAdapter adapter) {

		this.h = typeA;
		this.i = typeB;
		this.j = adapter;
	}


	@Override
	@SuppressWarnings("unchecked")
	public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {

		final Class<? super T> type = typeToken.getRawType();

		if (type != h && type != i) {
			return null;
		}

		return j;
	}


	@Override
	public String toString() {

		return "Factory[type=" + h.getName() + "+" + i.getName() + ",adapter=" + j + "]";
	}
}
