/*
 * Reads a sequence of files as one continuous byte stream. Only one file is open at a time, held
 * in current. openNextFile closes that file and opens the next element, or sets current to null
 * once the enumeration is exhausted, which both read methods treat as end of stream.
 */
package app.oblanex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Objects;

public final class ConcatenatedFileInputStream extends InputStream {
    public final Enumeration<File> files;
    public FileInputStream current;

    public ConcatenatedFileInputStream(final Enumeration<File> files) throws IOException {
        this.files = files;
        // Because the first file is opened here, an empty enumeration leaves current null and the
        // first read returns -1.
        openNextFile();
    }

    public final void openNextFile() throws IOException {
        if (current != null) {
            current.close();
        }
        current = files.hasMoreElements() ? new FileInputStream(files.nextElement()) : null;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        if (current != null) {
            current.close();
            current = null;
        }
    }

    @Override
    public final int read() throws IOException {
        while (current != null) {
            final int read = current.read();
            if (read != -1) {
                return read;
            }
            openNextFile();
        }
        return -1;
    }

    @Override
    public final int read(final byte[] byteBuffer, final int byteOffset, final int byteCount)
            throws IOException {
        if (current == null) {
            return -1;
        }
        Objects.requireNonNull(byteBuffer);
        if (byteOffset < 0 || byteCount < 0 || byteCount > byteBuffer.length - byteOffset) {
            throw new IndexOutOfBoundsException();
        }
        if (byteCount != 0) {
            do {
                final int read = current.read(byteBuffer, byteOffset, byteCount);
                // A read of 0 or -1 moves on to the next file, so one call never mixes bytes from
                // two files; e.g. with 5 bytes left in file A and 10 requested, the call returns 5
                // and the next call starts file B.
                if (read > 0) {
                    return read;
                }
                openNextFile();
            } while (current != null);
            return -1;
        }
        return 0;
    }
}
