/*
 * Property reference that defines equality, hashing and text. Two references are equal when owner
 * class, name, signature and bound receiver all match. Any other KProperty is compared with this
 * reference's reflected form.
 */
package reflect;

import app.callback.KProperty;
import app.callback.NamedCall;
import kotlin.jvm.internal.Intrinsics;

public abstract class PropertyReference extends CallableReference implements KProperty {

    public PropertyReference() {
    }

    public PropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        // Only bit 0 of flags is read: 1 or 3 makes the owner top-level, while 0 or 2 does not.
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }


    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PropertyReference) {
            PropertyReference other = (PropertyReference) obj;

            return this.getOwnerKClass().equals(other.getOwnerKClass())
                    && name.equals(other.name) &&
                    signature.equals(other.signature) &&
                    Intrinsics.areEqual(boundReceiver, other.boundReceiver);
        }
        if (obj instanceof KProperty) {
            // The comparison is left to the other property, checked against this reference's
            // reflected form.
            return obj.equals(this.getReflected());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The receiver is left out, so references that differ only by receiver share a hash, which
        // equals permits.
        int result = this.getOwnerKClass().hashCode() * 31;
        result = (result + name.hashCode()) * 31;
        result += signature.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        NamedCall reflected = this.getReflected();

        return reflected != this
                ? reflected.toString()
                : "property " + name +
                " (Kotlin reflection is not available)";
    }
}
