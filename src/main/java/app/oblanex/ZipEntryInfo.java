package app.oblanex;

/**
 * One ZIP local entry as ZipLocalHeader gathered it: its name, compressed size and compression
 * method, whether the header is still incomplete, whether the bytes were no local header at all
 * (the end of the entries), and the raw header bytes.
 */
public final class ZipEntryInfo {
    public final String name;
    public final long compressedSize;
    public final int compressionMethod;
    public final boolean incomplete;
    public final boolean endOfArchive;
    public final byte[] headerBytes;

    public ZipEntryInfo(final String name, final long compressedSize, final int compressionMethod,
                        final boolean incomplete, final boolean endOfArchive, final byte[] headerBytes) {
        this.name = name;
        this.compressedSize = compressedSize;
        this.compressionMethod = compressionMethod;
        this.incomplete = incomplete;
        this.endOfArchive = endOfArchive;
        this.headerBytes = headerBytes;
    }
}
