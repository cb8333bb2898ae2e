package app.nvs.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An NVS upload is queued as unique work of its type, carrying the zip, until all work is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class NvsSyncManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void uploadIsQueuedUnderItsTypeWithTheZipAndCancelledWithAllWork() throws Exception {
        // Workers are never run here (no upload to a server): only the queue is looked at.
        WorkManager.initialize(ctx, new Configuration.Builder()
                .setExecutor(command -> { })
                .setTaskExecutor(Executors.newSingleThreadExecutor())
                .build());
        NvsSyncManager.INSTANCE.setWorkManager(WorkManager.getInstance(ctx));
        File zip = new File(ctx.getCacheDir(), "iplogs.zip");

        NvsSyncManager.INSTANCE.enqueueUpload("iplogs", zip);

        assertTrue(NvsSyncManager.INSTANCE.isWorkRunning("iplogs"));
        assertFalse(NvsSyncManager.INSTANCE.isWorkRunning("logs"));
        List<WorkInfo> queued = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("iplogs").get();
        assertEquals(1, queued.size());
        assertTrue(queued.get(0).getTags().contains("ru.meldator.caltalio.nvs.sync.NvsUploadWorker"));

        NvsSyncManager.INSTANCE.cancelAllWork();
        assertFalse(NvsSyncManager.INSTANCE.isWorkRunning("iplogs"));
    }
}
