/*
 * Two small file helpers used by the asset extraction: one makes a directory tree or throws, the
 * other closes a stream and logs a failure instead of throwing it.
 */
package app.binaries;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileUtils {
    public static final Logger log = LoggerFactory.getLogger(FileUtils.class);

    public static void createDirectory(String str) throws IOException {
        File file = new File(str);
        // An existing path passes even if it is a plain file rather than a directory; mkdirs also
        // creates any missing parents.
        if (!file.exists() && !file.mkdirs()) {
            StringBuilder message = new StringBuilder("Could not create directory [");
            message.append(file.getAbsolutePath());
            message.append("]");
            throw new IOException(message.toString());
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                log.error("Failed to close {}", closeable);
            }
        }
    }
}
