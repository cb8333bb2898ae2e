package ru.meldator.caltalio.dst.ap;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.AndFileFilter;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.PrefixFileFilter;

/**
 * The abonent points of a DST folder: the application task lists (apn*.txt) of its abn_* directory
 * under d_station, read on first use.
 */
public class AbonentPoints {
    private final File dstFolder;
    private ApnConfig apnConfig;

    public AbonentPoints(File dstFolder) {
        this.dstFolder = dstFolder;
    }

    /** The task lists of the points; null when the DST has no single abn_* directory. */
    public ApnConfig getApnConfig() throws IOException {
        if (apnConfig == null) {
            File[] abnDirs = new File(dstFolder, "d_station").listFiles((FileFilter) new AndFileFilter(DirectoryFileFilter.DIRECTORY, new PrefixFileFilter("abn_", IOCase.INSENSITIVE)));
            if (abnDirs == null || abnDirs.length != 1) {
                return null;
            }
            apnConfig = new ApnConfig(abnDirs[0]);
        }
        return apnConfig;
    }
}
