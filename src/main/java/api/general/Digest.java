package api.general;

/**
 * A running hash: start it, feed it bytes, take the digest.
 */
public interface Digest {
    /** Starts a new hash, dropping any bytes fed before. */
    void initDigest();

    /** Feeds the first len bytes of input. */
    void update2(byte[] input, int len);

    /** The hash of the bytes fed since initDigest; the hash starts over afterwards. */
    byte[] digest2();
}
