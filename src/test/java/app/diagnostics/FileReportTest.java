/*
 * Builds FileReport entries over files in a JUnit temporary folder and checks each entry's name
 * and the bytes it writes to an in-memory stream. A name ending in '/' gets the file's own name
 * appended, while any other name is used as given. Content is copied byte for byte. A missing file
 * writes nothing and raises nothing.
 */
package app.diagnostics;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A file copied into one entry of the support report; a name ending in '/' is a folder for the file. */
public class FileReportTest {
    /**
     * TemporaryFolder creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderNameTakesFileNameAndContentIsCopied() throws Exception {
        File log = tmp.newFile("core.log");
        Files.write(log.toPath(), "started\n".getBytes(StandardCharsets.UTF_8));

        FileReport report = new FileReport("logs/", log);
        // "logs/" plus "core.log" gives "logs/core.log".
        assertEquals("logs/core.log", report.getName());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        report.writeTo(out);
        assertEquals("started\n", out.toString("UTF-8"));
    }

    @Test
    public void missingFileAddsNothing() {
        FileReport report = new FileReport("dns.txt", new File(tmp.getRoot(), "absent.txt"));
        assertEquals("dns.txt", report.getName());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        report.writeTo(out);
        assertEquals(0, out.size());
    }
}
