/*
 * Accepts files whose names end in .dmp, except names starting with crash, through one shared
 * instance.
 */
package app.report;

import java.io.File;
import java.io.FileFilter;

public final class DumpFileFilter implements FileFilter {
    public static final DumpFileFilter INSTANCE = new DumpFileFilter();

    @Override
    public boolean accept(File file) {
        return file.getName().endsWith(".dmp") && !file.getName().startsWith("crash");
    }
}
