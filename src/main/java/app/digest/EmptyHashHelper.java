package app.digest;

import java.io.File;

/** The HashHelper used when no digest is available: every hash is null. */
public final class EmptyHashHelper extends HashHelper {

    @Override
    public final byte[] digest(byte[] bytes) {
        return null;
    }

    @Override
    public final byte[] digestFile(File file) {
        return null;
    }
}
