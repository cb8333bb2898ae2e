/*
 * Rewrites iplir.conf so that its packetdb entry names the iplirdb directory under the user
 * folder. It creates the file, its directories or the entry when they are absent, and keeps all
 * other lines in their order. write() uses the stored paths; writeConfig works with any AppPaths.
 */
package app.task2;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.settings2.AppPaths;
import app.settings2.StatusStore;

/**
 * Keeps iplir.conf pointing at the packet database directory of the app's data folder
 * (the "packetdb" entry), adding the entry when it is missing.
 */
public final class IplirConfWriter {
    public static final Logger LOG = LoggerFactory.getLogger(IplirConfWriter.class);

    public final AppPaths paths;
    public final StatusStore status;

    public IplirConfWriter(AppPaths paths, StatusStore status) {
        this.paths = paths;
        this.status = status;
    }

    public final void write() {
        writeConfig(paths);
    }

    public static void writeConfig(AppPaths paths) {
        File conf = new File(paths.getIplirConfPath());
        // The user dir is joined without a separator, so a user dir of /u/ gives
        // packetdb=/u/iplirdb.
        String entry = "packetdb=" + paths.getUserDir() + "iplirdb";
        try {
            List<String> lines = conf.exists()
                    ? new ArrayList<>(Files.readAllLines(conf.toPath(), StandardCharsets.UTF_8))
                    : new ArrayList<String>();
            boolean found = false;
            for (int i = 0; i < lines.size(); i++) {
                // Leading spaces are ignored and every packetdb line is replaced, so duplicates
                // all end up with the same value.
                if (lines.get(i).trim().startsWith("packetdb=")) {
                    lines.set(i, entry);
                    found = true;
                }
            }
            if (!found) {
                lines.add(entry);
            }
            File dir = conf.getParentFile();
            // A failure here is only logged; the write below then fails and is logged too.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                LOG.error("Cannot create {}", dir);
            }
            Files.write(conf.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Errors are logged and not thrown, so callers cannot tell whether the file was
            // written.
            LOG.error("Cannot write {}", conf, e);
        }
    }
}
