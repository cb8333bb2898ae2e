/*
 * Mutable holder for one value; toString prints its text, or "null".
 */
package reflect;

import java.io.Serializable;

public final class ObjectRef<T> implements Serializable {

    public T value;

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
