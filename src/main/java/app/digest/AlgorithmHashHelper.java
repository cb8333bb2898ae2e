package app.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A HashHelper on a JCA MessageDigest named by algorithm ("SHA-256", "SHA-384", "SHA-512").
 */
public class AlgorithmHashHelper extends HashHelper {
    public final String algorithm;

    /** Fails at once when the platform has no such digest. */
    public AlgorithmHashHelper(String algorithm) throws NoSuchAlgorithmException {
        MessageDigest.getInstance(algorithm);
        this.algorithm = algorithm;
    }

    public final MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Checked in the constructor.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final byte[] digest(byte[] bytes) {
        return newDigest().digest(bytes);
    }

    @Override
    public final byte[] digestFile(File file) throws IOException {
        MessageDigest md = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
        }
        return md.digest();
    }
}
