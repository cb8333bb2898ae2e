package ru.meldator.caltalio.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.meldator.caltalio.journal.room.Event;
import ru.meldator.caltalio.journal.room.EventDao;
import ru.meldator.caltalio.journal.room.JournalDatabase;

/** The event journal (journal.db): events, profile changes, and the trim above 1500 rows on VPN start. */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void journalRecordsEventsAndProfileChangesAndTrimsOnVpnStart() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // store on the calling thread
        Journal.initialize(ctx);
        EventDao events = Room.databaseBuilder(ctx, JournalDatabase.class, "journal.db")
                .allowMainThreadQueries().build().eventDao();

        Date from = new Date(1500000000000L);
        Journal.updateProfile("0x1a2b0001", "Node", "user", "domain", from, new Date(1600000000000L));
        Journal.updateProfile("0x1a2b0001", "Node", "user", "domain", from, new Date(1600000000000L));
        Journal.updateProfile("0x1a2b0001", "Renamed", "user", "domain", from, new Date(1600000000000L));
        List<Event> all = events.getAll();
        assertEquals(3, all.size());
        assertEquals(JournalEventType.APPLICATION_STARTED.getKey(), all.get(0).getType());
        assertEquals(JournalEventType.PROFILE_CHANGED.getKey(), all.get(2).getType());
        assertTrue(all.get(2).getInfo().contains("Renamed"));

        Event[] filler = new Event[1498];
        for (int i = 0; i < filler.length; i++) {
            filler[i] = new Event(JournalEventType.APPLICATION_STARTED, "filler " + i);
        }
        events.insertAll(filler);
        Journal.addEvent(JournalEventType.START_VPN_COMPLETE);
        assertEquals("1501 rows are trimmed to 1000, then the new event", 1001, events.getCount());

        Journal.addEvent(JournalEventType.START_VPN_COMPLETE);
        assertEquals("at 1001 rows nothing is trimmed", 1002, events.getCount());
    }
}
