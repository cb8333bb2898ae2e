/*
 * Mutable model of one DST file: its name, parent path, storage location, check result and check
 * state code. An optional Listener is called synchronously, on the caller's thread, through
 * notifyChanged.
 */
package app.dst;


import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.CheckDstInfo;

/**
 * DST file representation
 */
public final class DstFile {

    public static final Logger LOG = LoggerFactory.getLogger(DstFile.class);

    public String name;
    public String parentPath;
    public StorageLocation storageRoot;
    public CheckDstInfo checkInfo = null;
    // check state code, 1 when created
    public int state = 1;

    public Listener listener = null;
    public File file;

    /**
     * Called when mutable data changed
     */
    public final void notifyChanged() {
        if (listener != null) {
            LOG.debug("data changed! {}", this.toString());
            listener.onChanged(this);
        } else {
            LOG.debug("listener is null! {}", this.toString());
        }
    }

    /**
     * Only state 3 counts as checking; states 1 and 2 do not.
     */
    public final boolean isChecking() {
        return state == 3;
    }

    /** Name of a check state: 1 new, 2 queued for checking, 3 checking. */
    public static String stateName(int state) {
        switch (state) {
            case 1:
                return "NEW";
            case 2:
                return "QUEUED";
            case 3:
                return "CHECKING";
            default:
                return "null";
        }
    }

    public interface Listener {
        void onChanged(DstFile file);
    }

    @Override
    public final String toString() {
        return String.format("%s %s", file.getAbsolutePath(), stateName(state));
    }

    public DstFile(File file) {
        this.file = file;
        this.name = file.getName();
        this.parentPath = file.getParent();

        // The first StorageLocation whose directory path prefixes the parent wins: its path is
        // removed and "/" appended, so /sd/keys/a.dst under a location at /sd gives parentPath
        // "/keys/". replace removes every occurrence of that path, not only the prefix. With no
        // match, parentPath stays absolute and storageRoot stays null.
        for (StorageLocation sl : StorageLocation.values()) {
            String storagePath = sl.directory.getAbsolutePath();
            if (parentPath.startsWith(storagePath)) {
                this.parentPath = parentPath.replace(storagePath, "") + "/";
                this.storageRoot = sl;
                break;
            }
        }
    }
}
