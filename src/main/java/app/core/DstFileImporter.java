/*
 * Copies files picked through Android URIs into app storage, reading each through the context's
 * ContentResolver. A DST file goes to one fixed temporary path and a CTL file goes into the DST
 * directory. Both methods log any failure and return null instead of throwing.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

import app.settings2.AppPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.main.Utils;

public final class DstFileImporter {

    public static final Logger LOG = LoggerFactory.getLogger(Utils.class);
    /**
     * Set to every URI passed to importDstFile before any check, so it holds the last one even
     * when that import was rejected or failed.
     */
    public static Uri lastDstUri = null;
    public final Context context;
    public final AppPaths dstStorage;

    public DstFileImporter(Context context, AppPaths dsts) {
        this.context = context;
        this.dstStorage = dsts;
    }

    /**
     * @param dstUri dst file uri
     * @return Null or file path
     */
    public final String importDstFile(Uri dstUri) {
        LOG.trace("Dst uri = {}", dstUri.toString());
        lastDstUri = dstUri;
        try {
            // Only file-scheme URIs are name-checked, so a content URI is copied whatever its
            // name. A file path not ending in .dst (case ignored) is rejected.
            if (ContentResolver.SCHEME_FILE.equals(dstUri.getScheme())
                    && !Utils.getPath(dstUri).toLowerCase().endsWith(".dst")) {
                return null;
            }

            String tempDstPath = dstStorage.getTempDstPath();
            // Every import reuses the same temp path, so the previous copy is deleted first.
            Utils.removeFile(tempDstPath);
            File dstFile = new File(tempDstPath);
            InputStream inStream = context.getContentResolver().openInputStream(dstUri);
            Utils.copyAndClose(inStream, dstFile);
            return tempDstPath;
        } catch (Exception ex) {
            LOG.error("Dst file check error", ex);
        }
        return null;
    }

    /**
     * Copies a CTL file from the URI into the key directory, where MFTP applies it.
     *
     * @return the copied file, or null when the copy failed
     */
    public final File importCtl(Uri ctlUri) {
        LOG.trace("Ctl uri = {}", ctlUri);
        try {
            String name = ctlUri.getLastPathSegment();
            if (name == null || !name.toLowerCase().endsWith(".ctl")) {
                name = "import.ctl";
            } else {
                // Keeps only the final name component, so the copy lands directly in the DST
                // directory.
                name = new File(name).getName();
            }
            File ctlFile = new File(dstStorage.getDstDir(), name);
            InputStream inStream = context.getContentResolver().openInputStream(ctlUri);
            Utils.copyAndClose(inStream, ctlFile);
            return ctlFile;
        } catch (Exception ex) {
            LOG.error("Ctl file import error", ex);
        }
        return null;
    }
}
