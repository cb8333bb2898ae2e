/*
 * Collects the bytes of one ZIP local file header, possibly over several readHeader calls, and
 * decodes its fields once enough have arrived. The first 30 bytes give the signature, compressed
 * size, method, and the name and extra-field lengths that set headerEnd. The name is read only
 * once the whole header is buffered. toEntry takes a snapshot of the result and resets state only
 * when the header is complete.
 */
package app.oblanex;

import java.util.Arrays;

public final class ZipLocalHeader {
    public byte[] buffer = new byte[4096];
    public int headerBytesRead;
    public long compressedSize;
    public int compressionMethod;
    public String name;
    public int headerEnd;
    public int nameLength;
    public long signature;
    public boolean notZipHeader;

    public ZipLocalHeader() {
        reset();
    }

    /**
     * Copies source bytes until headerBytesRead reaches byteCount. It returns -1 while still
     * short, otherwise the bytes used by this call, or 0 if the target was already met.
     */
    public final int fill(final int byteCount, final byte[] byteSource, final int byteOffset,
                          final int byteCount2) {
        if (headerBytesRead < byteCount) {
            final int toCopy = Math.min(byteCount2, byteCount - headerBytesRead);
            System.arraycopy(byteSource, byteOffset, buffer, headerBytesRead, toCopy);
            headerBytesRead += toCopy;
            return (headerBytesRead < byteCount) ? -1 : toCopy;
        }
        return 0;
    }

    public final int readHeader(final byte[] byteSource, final int byteOffset, final int byteCount) {
        final int headerInitial = fill(30, byteSource, byteOffset, byteCount);
        if (headerInitial == -1) {
            return -1;
        }
        // signature stays -1 after reset, so fields are decoded once per header even across
        // repeated calls.
        if (signature == -1) {
            signature = ByteReader.readUnsignedInt(buffer, 0);
            if (signature == 67324752L) {
                notZipHeader = false;
                compressedSize = ByteReader.readUnsignedInt(buffer, 18);
                compressionMethod = ByteReader.readUnsignedShort(buffer, 8);
                nameLength = ByteReader.readUnsignedShort(buffer, 26);
                // e.g. a 9-byte name and a 4-byte extra field give headerEnd 43.
                headerEnd = 30 + nameLength + ByteReader.readUnsignedShort(buffer, 28);
                int newLength = buffer.length;
                if (newLength < headerEnd) {
                    do {
                        newLength += newLength;
                    } while (newLength < headerEnd);
                    buffer = Arrays.copyOf(buffer, newLength);
                }
            } else {
                notZipHeader = true;
            }
        }
        // The offset skips the bytes the first fill used; for a non-matching signature headerEnd
        // stays 30, so this copies nothing.
        final int headerFinal = fill(headerEnd, byteSource, byteOffset + headerInitial,
                byteCount - headerInitial);
        if (headerFinal == -1) {
            return -1;
        }
        if (!notZipHeader && name == null) {
            name = new String(buffer, 30, nameLength);
        }
        return headerInitial + headerFinal;
    }

    public final ZipEntryInfo toEntry() {
        String name1 = name;
        long compressedSize1 = compressedSize;
        int compressionMethod1 = compressionMethod;
        byte[] buffer1;
        boolean notZipHeader1;
        // An incomplete header is returned with its flag true and the partial bytes, and state is
        // kept so that later bytes continue it.
        if (headerBytesRead < headerEnd) {
            buffer1 = Arrays.copyOf(buffer, headerBytesRead);
            notZipHeader1 = notZipHeader;
            return new ZipEntryInfo(name1, compressedSize1, compressionMethod1, true, notZipHeader1,
                    buffer1);
        }
        buffer1 = Arrays.copyOf(buffer, headerEnd);
        notZipHeader1 = notZipHeader;
        final ZipEntryInfo entry = new ZipEntryInfo(name1, compressedSize1, compressionMethod1, false,
                notZipHeader1, buffer1);
        reset();
        return entry;
    }

    public final void reset() {
        headerBytesRead = 0;
        nameLength  = -1;
        signature = -1;
        notZipHeader = false;
        headerEnd = 30;
        compressedSize = -1;
        compressionMethod  = -1;
        name = null;
    }
}
