/*
 * Captures the system log into a report entry by dumping it to a temporary file and streaming that
 * file through FileReport. It then clears the log buffer and deletes the file.
 */
package app.diagnostics;

import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogcatReport extends FileReport {
    public static final Logger log = LoggerFactory.getLogger(LogcatReport.class);

    public LogcatReport(String str) {
        // The argument is a directory path that must end with a separator, because the file name
        // is appended to it directly.
        super("logs/logcat.log", str + "logcat.log");
    }

    @Override // app.diagnostics.FileReport, app.diagnostics.StreamReport
    public final void writeTo(OutputStream outputStream) {
        StringBuilder commandBuilder = new StringBuilder("logcat -d -v threadtime -f ");
        commandBuilder.append(this.file.getAbsolutePath());
        String command = commandBuilder.toString();
        // The command is split on spaces, so the file path must not contain any.
        ProcessBuilder processBuilder = new ProcessBuilder(command.split(" "));
        try {
            log.trace("Starting logcat capture: {}", command);
            waitAndRelease(processBuilder.start());
            super.writeTo(outputStream);
            // Clearing comes after the copy so no captured line is lost; if an exception is
            // thrown, both the clear and the delete are skipped.
            waitAndRelease(new ProcessBuilder("logcat -c".split(" ")).start());
            if (!this.file.delete()) {
                log.error("Cannot delete file {}", this.file.getAbsolutePath());
            }
        } catch (InterruptedException e) {
            log.error("logcat interrupted", (Throwable) e);
        } catch (IOException e) {
            log.error("logcat i/o exception", (Throwable) e);
        }
    }

    private static void waitAndRelease(Process process) throws InterruptedException {
        try {
            process.waitFor();
        } finally {
            process.destroy();
        }
    }
}
