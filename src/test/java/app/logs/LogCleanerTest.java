/*
 * Checks LogCleaner against real files in the app's log folder from DI. It creates one iplir log
 * dated eight days back, one dated now, and an old file with another name, runs the cleaner once,
 * and expects only the old iplir log to be deleted. Eight days is one day past the seven-day
 * limit, which keeps the test clear of the boundary.
 */
package app.logs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** Old-log cleanup: the app's own logs older than seven days go, newer ones and other files stay. */
@RunWith(RobolectricTestRunner.class)
public class LogCleanerTest {
    @Test
    public void deletesOnlyKnownLogsOlderThanSevenDays() throws Exception {
        File dir = new File(CaltaLioClientApp.getDi().getAppPaths().getLogDir());
        // Creates the folder in case it does not yet exist; the result is ignored because it is
        // false when the folder is already there.
        dir.mkdirs();
        long eightDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
        File oldLog = log(dir, "iplir_1.log", eightDaysAgo);
        File newLog = log(dir, "iplir_2.log", System.currentTimeMillis());
        File oldOther = log(dir, "notes.txt", eightDaysAgo);

        new LogCleaner().run();

        assertFalse(oldLog.exists());
        assertTrue(newLog.exists());
        // The non-log file stays despite its age, so age alone does not decide what is deleted.
        assertTrue(oldOther.exists());
    }

    /**
     * Writes one line and then backdates the file. setLastModified can return false, and an
     * unchanged time would make the "old" file look new, so the result is asserted.
     */
    private static File log(File dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), "line\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(f.setLastModified(modified));
        return f;
    }
}
