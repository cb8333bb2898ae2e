package app.dst;

import hc.n_2;

import java.io.File;
import java.io.FilenameFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import s8.l_2;

public final class DstScanner {
    public static final Logger LOG = LoggerFactory.getLogger(DstScanner.class);

    public final l_2<File> output;
    public n_2 dstFilter;

    public DstScanner(l_2<File> output, String pattern) {
        this.output = output;
        dstFilter = new n_2(pattern);
    }

    /**
     * Depth-first: a directory's matches are emitted before any of its subdirectories are scanned.
     */
    public final void scanDirectory(File dir) {
        File[] files;

        // listFiles returns null for unreadable or non-directory paths, which are then skipped.
        files = dir.listFiles((FilenameFilter) dstFilter);
        if (files != null) {
            for (File file: files) {
                LOG.debug("Found DST: {}", file.getAbsoluteFile().toString());
                ((f9.e_2.a_2) output).e(file);
            }
        }

        File[] nesting;
        nesting = dir.listFiles(File::isDirectory);
        if (nesting == null) {
            return;
        }
        for (File subdir : nesting) {
            scanDirectory(subdir);
        }
    }
}
