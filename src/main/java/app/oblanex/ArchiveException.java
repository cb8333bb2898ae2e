package app.oblanex;

import java.io.IOException;

/**
 * A ZIP archive that ZipEntryInputStream cannot read.
 */
public final class ArchiveException extends IOException {
    public ArchiveException(final String message) {
        super(message);
    }
}
