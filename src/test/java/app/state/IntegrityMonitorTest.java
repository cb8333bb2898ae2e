/*
 * Writes a known message to a file in the app's files directory and seeds the monitor's
 * stored-hash database for that path with a different value. It then runs check, which records an
 * IntegrityEntry for the path holding a status code and the freshly computed hash. A RecheckEvent
 * posted on the default EventBus makes the monitor recompute asynchronously. The test therefore
 * polls the entry's code before checking that the database now holds the current hash.
 */
package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.checksum.ApkChecksumTest;
import de.greenrobot.event.EventBus;
import ru.meldator.vipnetandroid.core.CaltaLioCoreImpl;

/**
 * The runtime-environment check hashes each watched file (GOST R 34.11-2012, Base64) against the stored hash: a
 * changed file fails the check with an audit record; a recheck stores the current hashes, after which it matches.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegrityMonitorTest {

    @Test
    public void changedFileFailsTheCheckAndARecheckStoresItsHash() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File watched = new File(ctx.getFilesDir(), "libwatched.so");
        Files.write(watched.toPath(), ApkChecksumTest.RFC6986_MESSAGE.getBytes(StandardCharsets.US_ASCII));
        // The Base64 digest of the message written above; the entry, and after the recheck the
        // database, must hold exactly this string.
        String hash = "nRUe79hZC4naprpst0r5J13QUQJrsUmkUv2E5eV7VQA="; // ApkChecksumTest.RFC6986_HASH, Base64
        IntegrityMonitor monitor = new IntegrityMonitor();
        // Any stored value that differs from the computed hash makes the comparison for this path
        // fail.
        monitor.database.put(watched.getAbsolutePath(), "c3RhbGU=");
        monitor.check();

        IntegrityEntry entry = (IntegrityEntry) monitor.fileHashes.get(watched.getAbsolutePath());
        // After the mismatch the entry carries code 3 together with the newly computed hash, not
        // the stored one.
        assertEquals(3, entry.code);
        assertEquals(hash, entry.hash);
        assertFalse(monitor.checkEnvironment());
        assertTrue(((CaltaLioCoreImpl) monitor.auditLogger).lib.auditLines().contains("Runtime environment check FAILED"));

        EventBus.getDefault().post(new RecheckEvent("test"));
        // The recheck finishes off the posting thread. This loop polls up to 100 times at 50 ms,
        // about 5 seconds, until the code becomes 5, and the assert after it reports a timeout.
        for (int i = 0; i < 100 && ((IntegrityEntry) monitor.fileHashes.get(watched.getAbsolutePath())).code != 5; i++) {
            Thread.sleep(50);
        }
        assertEquals(5, ((IntegrityEntry) monitor.fileHashes.get(watched.getAbsolutePath())).code);
        assertEquals(hash, monitor.database.get(watched.getAbsolutePath()));
    }
}
