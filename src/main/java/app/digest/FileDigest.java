package app.digest;

import java.io.File;

import ru.meldator.caltalio.crypto.hash.Hash256Algorithm;

/**
 * The 256-bit hash (Hash256Algorithm) of a whole file, e.g. of the installed APK.
 */
public final class FileDigest extends DigestEncoder {

    public FileDigest() {
        super(new Hash256Algorithm());
    }

    /** The digest of the file's bytes, or an empty array when the file cannot be opened or read. */
    public final byte[] validateFile(File file) {
        return digestFile(file);
    }
}
