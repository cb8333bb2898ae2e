package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.events.EventType;
import app.nvs.sync.NvsSyncManager;
import ru.meldator.caltalio.nvs.MonitoringJournal;

/** The NVS monitoring journal's Room stores: events (flush keeps from the last unmerge on) and sync settings. */
@RunWith(RobolectricTestRunner.class)
public class EventDaoImplTest {
    @Test
    public void flushDropsEventsBeforeLastUnmergeAndSettingsAreStored() throws Exception {
        ExecutorService io = Executors.newSingleThreadExecutor(); // Room refuses the main thread
        try {
            io.submit(() -> {
                LogStore events = NvsSyncManager.INSTANCE.getDb().getRecordDao();
                events.clear();
                MonitoringJournal.persistEvent(new LogEntry(EventType.START_VPN, "a"));
                MonitoringJournal.persistEvent(new LogEntry(EventType.UNMERGE_FINISHED, "SUCCESS"));
                MonitoringJournal.persistEvent(new LogEntry(EventType.OUT_OF_SYNC_SERVER, "b"));
                events.flush();
                assertEquals(List.of("unmerge_finished", "out_of_sync_server"), keys(events.snapshot()));
                for (LogEntry e : events.getAll()) {
                    if ("out_of_sync_server".equals(e.key)) assertEquals("ERROR", e.severity);
                }

                SyncSettingsStore settings = NvsSyncManager.INSTANCE.getDb().getEventDao();
                for (int i = 0; i < 50 && settings.getRecent() == null; i++) Thread.sleep(100); // the app stores its defaults at start
                settings.update(new SyncSettings(1, false, 30));
                assertEquals(30, settings.getRecent().sendingPeriodMin);
                assertFalse(settings.getRecent().monitored);
                return null;
            }).get();
        } finally {
            io.shutdown();
        }
    }

    /** The keys of this test's events, in order (the app's own start event may land in between). */
    private static List<String> keys(List<LogEntry> entries) {
        List<String> out = new ArrayList<>();
        for (LogEntry e : entries) {
            if (!"application_started".equals(e.key)) out.add(e.key);
        }
        return out;
    }
}
