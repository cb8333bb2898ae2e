package app.process;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stops the app's own native helper processes by name (found through /proc/<pid>/cmdline).
 */
public final class ProcessHelper {
    public static final Logger LOG = LoggerFactory.getLogger(ProcessHelper.class);

    private ProcessHelper() {
    }

    /** Kills every process of this app whose command line names the given binary. */
    public static void stop(String name) {
        File[] entries = new File("/proc").listFiles();
        if (entries == null) {
            return;
        }
        for (File entry : entries) {
            String fileName = entry.getName();
            if (!fileName.matches("\\d+")) {
                continue;
            }
            try {
                byte[] cmdline = Files.readAllBytes(new File(entry, "cmdline").toPath());
                String command = new String(cmdline, StandardCharsets.UTF_8);
                int end = command.indexOf('\0');
                String binary = end >= 0 ? command.substring(0, end) : command;
                if (binary.equals(name) || binary.endsWith("/" + name)) {
                    int pid = Integer.parseInt(fileName);
                    LOG.debug("Stopping {} (pid {})", name, pid);
                    android.os.Process.killProcess(pid);
                }
            } catch (IOException | RuntimeException e) {
                // The process ended or is not readable: nothing to stop.
            }
        }
    }
}
