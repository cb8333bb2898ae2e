/*
 * Runs NvsSyncWorker synchronously against the monitoring database. The first run has empty
 * session and device tables. The second has one ReportInfo and one finished SyncSession seeded,
 * and the test checks the session the worker leaves behind. Database access goes through offMain,
 * and sync builds the worker directly with bare WorkerParameters.
 */
package ru.meldator.caltalio.nvs.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.Collections;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.NodeParams;
import app.database.ReportInfo;
import app.database.SyncSession;
import app.nvs.sync.NvsSyncManager;
import ru.meldator.caltalio.nvs.room.MonitoringJournalDatabase;

/**
 * NVS periodic sync: without an inventory nothing is sent and no window is opened; with one, the new
 * window starts where the finished one ended (the send itself fails here: no server is configured).
 */
@RunWith(RobolectricTestRunner.class)
public class NvsSyncWorkerTest {

    private static <T> T offMain(Callable<T> body) throws Exception {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            return ex.submit(body).get();
        } finally {
            ex.shutdown();
        }
    }

    private static ListenableWorker.Result sync() {
        // Runnable::run makes the worker's background executor run each task on the calling
        // thread.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        // blockingGet waits for the Single returned by createWork, so the result is known when
        // sync returns.
        return new NvsSyncWorker(RuntimeEnvironment.getApplication(), params).createWork().blockingGet();
    }

    @Test
    public void syncNeedsAnInventoryAndOpensTheNextWindow() throws Exception {
        MonitoringJournalDatabase db = NvsSyncManager.INSTANCE.db;
        offMain(() -> {
            // As the seeding below shows, getSessionDao holds the ReportInfo rows and getDeviceDao
            // holds the SyncSession rows.
            db.getSessionDao().clear();
            db.getDeviceDao().clear();
            return null;
        });
        // With no ReportInfo stored, the worker returns failure.
        assertEquals(ListenableWorker.Result.failure(), sync());
        // A failed run with no inventory adds no session row.
        assertTrue(offMain(() -> db.getDeviceDao().getAll().isEmpty()));

        Date end = new Date(1700000000000L);
        offMain(() -> {
            NodeParams node = new NodeParams();
            node.deviceId = "dev-1";
            // A single ReportInfo with a device id serves as the inventory.
            db.getSessionDao().add(new ReportInfo(new Date(), "client", "1.0", null, node));
            SyncSession done = new SyncSession();
            done.startTime = new Date(1690000000000L);
            done.endTime = end;
            // Status 2 marks this session as finished, so the worker opens a new window after it.
            done.status = 2;
            db.getDeviceDao().add(done);
            return null;
        });
        // The result is not checked because the send fails without a configured server; only the
        // session the run opened is checked.
        sync();
        SyncSession next = offMain(() -> db.getDeviceDao().getRecent());
        // The new session has status 1, starts where the previous one ended and ends later than
        // that.
        assertEquals(1, next.status);
        assertEquals(end, next.startTime);
        assertTrue(next.endTime.after(end));
    }
}
