/*
 * Streams the contents of one file into a report entry, taking the entry name from an explicit
 * name, a directory-style prefix or the file's own name. Subclasses reuse writeTo after producing
 * the file themselves.
 */
package app.diagnostics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.apache.commons.io.IOUtils;

public class FileReport extends StreamReport {
    public static final Logger log = LoggerFactory.getLogger(FileReport.class);
    public File file;

    public FileReport(String str, File file) {
        // A null name uses the file name, or "null" when there is no file. A name ending in '/'
        // gets the file name appended, so "logs/" and a.txt give "logs/a.txt". Any other name is
        // kept as given.
        super(str == null ? file == null ? "null" : file.getName() : (file == null || str.charAt(str.length() - 1) != '/') ? str : str + file.getName());
        if (file == null) {
            log.error("null file parameter");
        }
        this.file = file;
    }

    @Override // app.diagnostics.StreamReport
    public void writeTo(OutputStream outputStream) {
        if (this.file == null) {
            return;
        }
        // A missing, non-regular, unreadable or empty file writes nothing and is only logged at
        // debug level, leaving the entry empty.
        if (!this.file.exists() || !this.file.isFile() || !this.file.canRead() || this.file.length() == 0) {
            log.debug("Cannot find file {}", this.file.getAbsolutePath());
            return;
        }
        // Only the input stream is closed here; the caller's output stream stays open.
        try (FileInputStream inputStream = new FileInputStream(this.file)) {
            IOUtils.copy(inputStream, outputStream);
        } catch (IOException e) {
            log.error(String.format("Can't read file [%s] to string", this.file.getAbsolutePath()), (Throwable) e);
        }
    }

    public FileReport(File file) {
        this(file.getName(), file);
    }

    public FileReport(String str, String path) {
        this(str, new File(path));
    }
}
