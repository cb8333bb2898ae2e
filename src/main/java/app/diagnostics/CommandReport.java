/*
 * Runs an external command described by a ProcessBuilder and returns its standard output as text
 * for a report entry. generate starts the process, closes its input, reads the output to the end,
 * then waits for exit. The process is destroyed on every path after it starts, and setting
 * logErrors to false silences all logging.
 */
package app.diagnostics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CommandReport extends ReportSource {
    public static final Logger log = LoggerFactory.getLogger(CommandReport.class);
    public boolean logErrors = true;
    public ProcessBuilder processBuilder;

    public CommandReport(String str, ProcessBuilder processBuilder) {
        super(str);
        this.processBuilder = processBuilder;
    }

    @Override // app.diagnostics.ReportSource
    public final String generate() {
        StringBuilder sb = new StringBuilder();
        for (String str : this.processBuilder.command()) {
            sb.append(str);
            sb.append(' ');
        }
        // The joined command is used only in log messages; for example, [logcat, -d] becomes
        // "logcat -d".
        String command = sb.toString().trim();
        try {
            Process process = this.processBuilder.start();
            try {
                // Closing stdin signals end of input, so a command that reads it does not block.
                process.getOutputStream().close();
                StringBuilder output = new StringBuilder();
                // Only standard output is read; error output appears only if the caller's builder
                // merges it. Each line gets a trailing newline.
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        output.append(readLine);
                        output.append('\n');
                    }
                }
                try {
                    process.waitFor();
                } catch (InterruptedException e) {
                    if (this.logErrors) {
                        log.error("Command [{}] has been interrupted", command, e);
                    }
                    // Restores the interrupt flag for callers and returns whatever output was read
                    // before the interruption.
                    Thread.currentThread().interrupt();
                    return output.toString();
                }
                if (process.exitValue() != 0 && this.logErrors) {
                    log.debug("Command [{}] finished with {} exit value", command, Integer.valueOf(process.exitValue()));
                }
                return output.toString();
            } finally {
                process.destroy();
            }
        } catch (IOException e) {
            if (this.logErrors) {
                log.error("Error while running command [{}]", command, e);
            }
            // null, not an empty string, means the process could not be started or its output
            // could not be read.
            return null;
        }
    }
}
