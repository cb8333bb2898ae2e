package app.oblanex;

/**
 * Reads the little-endian unsigned fields of ZIP headers.
 */
public final class ByteReader {
    private ByteReader() {
    }

    /** Four bytes at offset, least significant first, as a non-negative long. */
    public static long readUnsignedInt(final byte[] bytes, final int offset) {
        return ((long) readUnsignedShort(bytes, offset + 2) << 16) | readUnsignedShort(bytes, offset);
    }

    /** Two bytes at offset, least significant first. */
    public static int readUnsignedShort(final byte[] bytes, final int offset) {
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8);
    }
}
