/*
 * Works on the monitoring database held by NvsSyncManager.INSTANCE. It fills the event table to
 * 1500 rows and persists one more through MonitoringJournal to check the trim, then updates a
 * stored sync session to check that the session is changed rather than added. Every DAO call goes
 * through offMain.
 */
package ru.meldator.caltalio.nvs.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.LogEntry;
import app.database.LogStore;
import app.database.SessionStore;
import app.database.SyncSession;
import app.events.EventType;
import app.nvs.sync.NvsSyncManager;
import ru.meldator.caltalio.nvs.MonitoringJournal;

/** The NVS monitoring DB (built by the app): events trimmed above 1500 rows to the newest 1000; sync sessions updated in place. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringJournalDatabaseTest {

    /** Room refuses the main thread; the app's writers run on io threads. */
    private static <T> T offMain(Callable<T> body) throws Exception {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            // get blocks until the body finishes and rethrows any failure wrapped in
            // ExecutionException, so a failed assertion inside the body still fails the test.
            return ex.submit(body).get();
        } finally {
            // Calling shutdown in finally ends the one-thread pool even when the body throws.
            ex.shutdown();
        }
    }

    @Test
    public void eventsAbove1500AreTrimmedToTheNewest() throws Exception {
        MonitoringJournalDatabase db = NvsSyncManager.INSTANCE.db;
        List<LogEntry> all = offMain(() -> {
            LogStore store = db.getRecordDao();
            // Clearing the table first makes the row count exact, apart from rows the app adds
            // itself.
            store.clear();
            List<LogEntry> batch = new ArrayList<>();
            for (int i = 0; i < 1500; i++) batch.add(new LogEntry(EventType.APPLICATION_STARTED, "e" + i));
            store.add(batch.toArray(new LogEntry[0]));
            // This 1501st row takes the table over 1500 and triggers the trim.
            MonitoringJournal.persistEvent(new LogEntry(EventType.APPLICATION_STARTED, "last"));
            return store.getAll();
        });
        assertTrue("rows " + all.size(), all.size() == 1000 || all.size() == 1001); // + the app's own start event
        assertTrue(all.stream().anyMatch(e -> "last".equals(e.extraInfo)));
        // Rows e0 to e1499 plus last make 1501. Keeping the newest 1000 drops e0 to e500, so e501
        // is the oldest row left.
        assertEquals("e501", all.get(0).extraInfo);
    }

    @Test
    public void syncSessionIsUpdatedInPlace() throws Exception {
        SessionStore sessions = NvsSyncManager.INSTANCE.db.getDeviceDao();
        SyncSession recent = offMain(() -> {
            sessions.clear();
            sessions.add(new SyncSession());
            // The session is read back, so the object passed to update is the stored row.
            SyncSession s = sessions.getRecent();
            s.setStatus(2);
            sessions.update(s);
            return sessions.getRecent();
        });
        assertEquals(2, recent.status);
        // A single row after the update shows that the session was changed in place and no row was
        // added.
        assertEquals(1, (int) offMain(() -> sessions.getAll().size()));
    }
}
