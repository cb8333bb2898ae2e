/*
 * Calls NvsUploadWorker.doWork directly with input Data holding a zip path and an upload type, and
 * checks that each case the worker cannot handle returns failure. A fallback value is set through
 * ServerUrlSwitcher for the middle checks and reset afterwards.
 */
package ru.meldator.caltalio.nvs.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

import app.monitor.ServerUrlSwitcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The NVS log upload worker refuses work it cannot do: no zip file, an unknown upload type, no node id or no server URL. */
@RunWith(RobolectricTestRunner.class)
public class NvsUploadWorkerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ListenableWorker.Result run(String zipPath, String type) {
        // The worker reads these two keys: upload_zip_file for the path and upload_type for the
        // kind of upload.
        Data input = new Data.Builder().putString("upload_zip_file", zipPath).putString("upload_type", type).build();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        return new NvsUploadWorker(RuntimeEnvironment.getApplication(), params).doWork();
    }

    @Test
    public void uploadFailsWithoutFileTypeOrNodeId() throws IOException {
        String zip = tmp.newFile("logs.zip").getAbsolutePath();
        // A path to a file that was never created fails, even with a type that appears elsewhere
        // in the test.
        assertEquals(ListenableWorker.Result.failure(), run(new File(tmp.getRoot(), "absent.zip").getAbsolutePath(), "logs"));
        assertEquals("no node id known yet", ListenableWorker.Result.failure(), run(zip, "iplogs"));

        ServerUrlSwitcher.INSTANCE.setFallbackUrl("0x1a2b0001");
        try {
            // Even with the fallback set, screenshots fails as a type the worker does not handle.
            assertEquals(ListenableWorker.Result.failure(), run(zip, "screenshots"));
            assertEquals("no server url", ListenableWorker.Result.failure(), run(zip, "logs"));
        } finally {
            // The value is reset in finally so it never leaks into other tests, even when an
            // assertion fails.
            ServerUrlSwitcher.INSTANCE.setFallbackUrl("");
        }
        // Failed runs leave the zip file in place.
        assertTrue(new File(zip).exists());
    }
}
