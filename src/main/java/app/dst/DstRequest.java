package app.dst;

import java.io.File;

/**
 * A request to check (decrypt) a DST file, with the password to try; null checks without one.
 */
public final class DstRequest {
    public final File file;
    public final String password;

    public DstRequest(File file, String password) {
        this.file = file;
        this.password = password;
    }

    @Override
    public String toString() {
        return String.valueOf(file);
    }
}
