package la;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Small helpers of the service code: run a shell command and read its output, and trace marks.
 */
public final class Closeables {
    public static final Logger LOG = LoggerFactory.getLogger(Closeables.class);

    private Closeables() {
    }

    /** Runs the command with sh -c and returns its standard output ("" when it cannot run). */
    public static String runCommand(String command) {
        StringBuilder out = new StringBuilder();
        try {
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (out.length() > 0) {
                        out.append('\n');
                    }
                    out.append(line);
                }
            }
            process.waitFor();
        } catch (IOException e) {
            LOG.warn("Cannot run '{}': {}", command, e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return out.toString();
    }

    public static void trace(String message) {
        LOG.trace(message);
    }
}
