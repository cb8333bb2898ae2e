package app.digest;

import android.util.Base64;

import java.io.File;
import java.io.IOException;

/**
 * Hashes bytes or a file and gives the digest as Base64 text (no line breaks). Which digest is
 * used is the subclass's choice; a subclass that cannot hash gives null.
 */
public abstract class HashHelper {

    /** The digest of bytes, or null when this helper does not hash. */
    public abstract byte[] digest(byte[] bytes);

    /** The digest of the file's content, or null when this helper does not hash. */
    public abstract byte[] digestFile(File file) throws IOException;

    public String hash64(byte[] bytes) {
        return toBase64(digest(bytes));
    }

    public String hash64Bytes(byte[] bytes) {
        return hash64(bytes);
    }

    public String computeHash(File file) throws IOException {
        return toBase64(digestFile(file));
    }

    public static String toBase64(byte[] digest) {
        return digest == null ? null : Base64.encodeToString(digest, Base64.NO_WRAP);
    }
}
