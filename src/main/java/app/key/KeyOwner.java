package app.key;

/**
 * The subscriber method a CacheKey belongs to; key is its signature string, used for hashing.
 */
public final class KeyOwner {
    public final String key;

    public KeyOwner(String key) {
        this.key = key;
    }
}
