package app.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ru.meldator.caltalio.crypto.hash.Hash256Algorithm;

/**
 * The HashHelper of certified builds ("ST-256"): the 256-bit hash of Hash256Algorithm, computed by
 * the native crypto library.
 */
public final class CertifiedHashHelper extends HashHelper {

    @Override
    public final byte[] digest(byte[] bytes) {
        Hash256Algorithm hash = new Hash256Algorithm();
        hash.begin();
        hash.write(bytes, bytes.length);
        return hash.digest().clone();
    }

    @Override
    public final byte[] digestFile(File file) throws IOException {
        Hash256Algorithm hash = new Hash256Algorithm();
        hash.begin();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // write takes the leading count of bytes, so a short read hashes no stale bytes.
                hash.write(buffer, read);
            }
        }
        return hash.digest().clone();
    }
}
