/*
 * Checks Journal's static profile and event handling against the journal database the app has
 * already opened, read from Journal's private static field. The first test saves profiles for one
 * node and then another. The second loads 1501 events and logs a VPN start to trigger trimming.
 */
package ru.meldator.caltalio.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ru.meldator.caltalio.journal.room.Event;
import ru.meldator.caltalio.journal.room.JournalDatabase;
import ru.meldator.caltalio.journal.room.Profile;

/** The event journal (initialized by the app): profile snapshots kept on change, a node change drops old history, big tables trimmed. */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {
    /**
     * Reflection reaches the same database instance Journal writes to, so the test reads its rows
     * directly.
     */
    private final JournalDatabase db = ReflectionHelpers.getStaticField(Journal.class, "db");

    private static Profile profile(String nodeId) {
        // Every field except nodeId is fixed, so two profiles made here differ only by node.
        return new Profile("caltalioGostRuPure", "4.0.0.141", nodeId, "node", new Date(1000L), new Date(2000L),
                "dev", "id", "android", "10", "1.0");
    }

    private List<String> infos() {
        List<String> out = new ArrayList<>();
        for (Event e : db.eventDao().getAll()) out.add(e.getInfo());
        return out;
    }

    @Test
    public void profileIsKeptOnChangeAndNewNodeDropsOldHistory() {
        Journal.saveProfile(profile("00aa0001"));
        // A copy of an equal profile adds no row, because a snapshot is stored only on change.
        Journal.saveProfile(new Profile(profile("00aa0001")));
        assertEquals(1, db.profileDao().getAll().size());

        // Two events are seeded before the node changes. The KEYS_REMOVED event is expected to be
        // dropped with the old history, and the UNMERGE_FINISHED event to survive.
        db.eventDao().insertAll(new Event(JournalEventType.KEYS_REMOVED, "old"),
                new Event(JournalEventType.UNMERGE_FINISHED, "unmerge"));
        Journal.saveProfile(profile("00aa0002"));
        // Saving the new node leaves a single profile row, now for 00aa0002.
        assertEquals(1, db.profileDao().getAll().size());
        assertEquals("00aa0002", db.profileDao().getRecent().getNodeID());
        assertFalse(infos().contains("old"));
        assertTrue(infos().contains("unmerge"));
    }

    @Test
    public void vpnStartTrimsTheEventsAbove1500ToTheNewest1000() {
        db.eventDao().clear();
        // 1501 events is one over the 1500 limit. After the START_VPN_COMPLETE event, the oldest
        // events, e500 among them, are removed and the newest, e1500, stays.
        Event[] events = new Event[1501];
        for (int i = 0; i < events.length; i++) events[i] = new Event(JournalEventType.PUSH_RECEIVED, "e" + i);
        db.eventDao().insertAll(events);
        Journal.addEvent(JournalEventType.START_VPN_COMPLETE, "started");
        List<String> left = infos();
        assertFalse(left.contains("e500"));
        assertTrue(left.contains("e1500"));
        int kept = 0;
        // Only info strings starting with e are counted, which leaves out the started event.
        for (String s : left) if (s != null && s.startsWith("e")) kept++;
        assertTrue("kept " + kept, kept == 1000 || kept == 999); // 999 if the app's own start event landed in between
    }
}
