/*
 * Keys compare equal when they hold the very same target instance and equal owners; slot and the
 * valid flag play no part in equality or hashing.
 */
package app.key;

public final class CacheKey {
    public volatile boolean valid;
    public final KeyOwner owner;
    public final Object target;
    public final int slot;

    public CacheKey(Object target, KeyOwner owner, int slot) {
        this.target = target;
        this.owner = owner;
        this.slot = slot;
        this.valid = true;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        if (o instanceof CacheKey) {
            CacheKey other = (CacheKey) o;
            // Identity on target (not equals) lets distinct but equal objects get separate keys;
            // identical targets also share the hash, keeping hashCode consistent.
            if ((this.target == other.target) && (this.owner.equals(other.owner)))
                result = true;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        int hash = this.target.hashCode();
        return hash + owner.key.hashCode();
    }
}
