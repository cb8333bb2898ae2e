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
public final class q_2 implements TypeAdapterFactory {

	/**
	 * Both classes share the one adapter j.
	 */
	public final Class h, i;
	public final TypeAdapter j;


	public q_2(final Class typeA,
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

		// Exact raw-type match against either class; subclasses are not covered, and null passes
		// the request on to the next factory.
		if (type != h && type != i) {
			return null;
		}

		return j;
	}


	@Override
	public String toString() {

		return "Factory[type=" + i.getName() + "+" + h.getName() + ",adapter=" + j + "]";
	}
}
