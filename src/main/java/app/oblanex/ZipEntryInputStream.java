/*
 * Walks a ZIP stream entry by entry without seeking. getNextEntry parses the next local header
 * through ZipLocalHeader and sets entryRemaining to that entry's compressed size. read then
 * returns at most that many bytes as stored, so callers see only the current entry's data.
 * entryEnded marks an exhausted or truncated stream, and archiveEnded marks an entry reporting
 * endOfArchive; after either, getNextEntry returns a placeholder with a null name and sizes of -1.
 */
package app.oblanex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class ZipEntryInputStream extends FilterInputStream {
    public final ZipLocalHeader entryHeader;
    public long entryRemaining;
    public byte[] buffer;
    public boolean entryEnded;
    public boolean archiveEnded;

    public ZipEntryInputStream(final InputStream stream) {
        super(stream);
        entryHeader = new ZipLocalHeader();
        buffer = new byte[4096];
        entryEnded = false;
        archiveEnded = false;
    }

    /**
     * Maps end of stream (-1) to 0 so short counts can be handled in one way.
     */
    public final int readUnderlying(final byte[] buffer1, final int byteOffset, final int byteCount)
            throws IOException {
        return Math.max(0, super.read(buffer1, byteOffset, byteCount));
    }

    /**
     * Tries to read byteCount bytes in at most two underlying reads and feeds whatever arrived to
     * entryHeader. It returns false if fewer arrived; e.g. 30 requested, then 12 and 0 read, gives
     * false.
     */
    public final boolean fillBuffer(final int byteCount) throws IOException {
        int readCount = readUnderlying(buffer, 0, byteCount);
        if (readCount != byteCount) {
            final int remaining = byteCount - readCount;
            final int readCount2 = readUnderlying(buffer, readCount, remaining);
            if (readCount2 != remaining) {
                entryHeader.readHeader(buffer, 0, readCount + readCount2);
                return false;
            }
            readCount += readCount2;
        }
        entryHeader.readHeader(buffer, 0, readCount);
        return true;
    }

    @Override
    public final int read(final byte[] byteBuffer) throws IOException {
        return read(byteBuffer, 0, byteBuffer.length);
    }

    @Override
    public final int read(final byte[] byteBuffer, final int byteOffset, final int byteCount)
            throws IOException {
        int entryBytes = -1;
        if (entryRemaining <= 0 || entryEnded) {
            return entryBytes;
        }
        entryBytes = readUnderlying(byteBuffer, byteOffset,
                (int) Math.min(entryRemaining, byteCount));
        entryRemaining -= entryBytes;
        // A zero count, whether from end of stream or a zero-length request, marks the entry
        // ended; only the former reports -1.
        if (entryBytes == 0) {
            entryEnded = true;
            entryBytes = byteCount == 0 ? 0 : -1;
        }
        return entryBytes;
    }

    public final ZipEntryInfo getNextEntry() throws IOException {
        // Skip whatever is left of the current entry.
        while (entryRemaining > 0 && read(buffer, 0, buffer.length) != -1) ;
        if (entryEnded || archiveEnded) {
            return new ZipEntryInfo(null, -1, -1, false, false, null);
        }
        // The fixed 30-byte part is read first because the name and extra lengths inside it decide
        // how many header bytes follow.
        if (!fillBuffer(30)) {
            entryEnded = true;
            return entryHeader.toEntry();
        }
        ZipEntryInfo entry = entryHeader.toEntry();
        if (entry.endOfArchive) {
            archiveEnded = true;
            return entry;
        }
        // This is the largest value a 4-byte unsigned field holds, so the entry is rejected
        // instead of being read with that as its length.
        if (entry.compressedSize == 4294967295L) {
            throw new ArchiveException("Files bigger than 4GiB are not supported.");
        }
        // Doubles the buffer until the variable part fits; e.g. 5000 bytes grow 4096 to 8192.
        int bytesToRead = entryHeader.headerEnd - 30;
        if (bytesToRead > buffer.length) {
            int newLength = buffer.length;
            do {
                newLength += newLength;
            } while (newLength < bytesToRead);
            buffer = Arrays.copyOf(buffer, newLength);
        }
        if (!fillBuffer(bytesToRead)) {
            entryEnded = true;
            return entryHeader.toEntry();
        }
        entry = entryHeader.toEntry();
        // Only from here may read hand out entry data, up to this many bytes.
        entryRemaining = entry.compressedSize;
        return entry;
    }
}
