package z6;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * A type adapter factory for a single type. This type adapter factory will
 * return the delegate type adapter only when exactly that type is requested.
 *
 */
public final class p_2 implements TypeAdapterFactory {
	
	/**
	 * h is compared by identity with the raw requested type; i is handed out unchanged for that
	 * type.
	 */
	public final Class h;
	public final TypeAdapter i;

	public p_2(final Class type, final TypeAdapter adapter) {
		this.h = type;
		this.i = adapter;
	}


	@Override
	@SuppressWarnings({"unchecked"})
	public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {
	
		// Exact raw-type match: every parameterization of h gets i, subclasses of h do not; null
		// lets Gson try the next factory.
		return typeToken.getRawType() == h ? i : null;
	}


	@Override
	public String toString() {
	
		return "Factory[type=" + h.getName() + ",adapter=" + i + "]";
	}
}
