/*
 * Mutable int holder; toString prints the number, such as "42".
 */
package reflect;

import java.io.Serializable;

public final class IntRef implements Serializable {

    public int value;

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
