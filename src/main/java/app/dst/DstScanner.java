/*
 * Walks a directory tree depth first and emits every entry whose name matches the wildcard
 * pattern. Each directory's matches are emitted before its subdirectories are visited. Completion
 * is left to the caller.
 */
package app.dst;

import org.apache.commons.io.filefilter.WildcardFileFilter;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FilenameFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public final class DstScanner {
    public static final Logger LOG = LoggerFactory.getLogger(DstScanner.class);

    public final ObservableEmitter<File> output;
    public WildcardFileFilter dstFilter;

    public DstScanner(ObservableEmitter<File> output, String pattern) {
        this.output = output;
        dstFilter = new WildcardFileFilter(pattern);
    }

    public final void scanDirectory(File dir) {
        File[] files;

        // listFiles returns null for an unreadable path or a non-directory, and then no file is
        // emitted for it.
        files = dir.listFiles((FilenameFilter) dstFilter);
        if (files != null) {
            for (File file: files) {
                LOG.debug("Found DST: {}", file.getAbsoluteFile().toString());
                output.onNext(file);
            }
        }

        File[] nesting;
        nesting = dir.listFiles(File::isDirectory);
        // An unreadable directory simply ends this branch; no error reaches the emitter.
        if (nesting == null) {
            return;
        }
        for (File subdir : nesting) {
            scanDirectory(subdir);
        }
    }
}
