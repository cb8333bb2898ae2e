/*
 * Sorts files by modification time, newest first, by comparing the second file's timestamp against
 * the first's, through one shared instance.
 */
package app.report;

import java.io.File;
import java.util.Comparator;

public final class NewestFirstComparator implements Comparator<File> {
    public static final NewestFirstComparator INSTANCE = new NewestFirstComparator();

    @Override
    public int compare(File file, File file2) {
        return Long.valueOf(file2.lastModified()).compareTo(Long.valueOf(file.lastModified()));
    }
}
