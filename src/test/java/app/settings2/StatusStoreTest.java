/*
 * Each test gets a fresh StatusStore over the application's AppPaths, plus a subscriber that
 * records every change event as a from->to string in a shared list. The tests drive setStatus and
 * then check three things: the stored status, the recorded events, and the fields the store keeps
 * alongside the status.
 */
package app.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.connection.ServiceState;

/** The persisted VPN service status: change events, duplicates, UNKNOWN resolution and the saved previous status. */
@RunWith(RobolectricTestRunner.class)
public class StatusStoreTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StatusStore store;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        store = new StatusStore(ctx, new AppPaths(ctx));
        // Subscribing in setUp means the events from every setStatus call in a test land in the
        // list, in emission order.
        store.observeStatusChanges().subscribe(e -> events.add(e.from + "->" + e.to));
    }

    @Test
    public void statusChangesAreStoredAndAnnouncedOnce() {
        store.setStatus(ServiceState.READY);
        store.setStatus(ServiceState.READY);
        store.setStatus(ServiceState.RUNNING);
        // A second store over the same config reads the persisted value, so this checks what was
        // stored, not the first store's memory.
        assertEquals(ServiceState.RUNNING, new StatusStore(ctx, store.config).getMainStatus());
        // Three calls give two events: the repeated READY emits nothing, so the second recorded
        // event is the READY to RUNNING change.
        assertEquals(2, events.size());
        assertEquals("READY->RUNNING", events.get(1));
    }

    @Test
    public void unknownWithoutKeyFilesBecomesNoDstAndClearsErrors() {
        store.setDstCreationTime(1234L);
        store.setPermanentError(true);
        // No key files were created under these AppPaths, so UNKNOWN resolves to NO_DST, and that
        // resolution also resets the error flag and creation time set above.
        store.setStatus(ServiceState.UNKNOWN);
        assertEquals(ServiceState.NO_DST, store.getMainStatus());
        assertFalse(store.hasPermanentError());
        assertEquals(0L, store.getDstCreationTime());
    }

    @Test
    public void previousStatusIsKeptWhenReconfiguringAndBadNamesReadAsEmpty() {
        store.setStatus(ServiceState.RUNNING);
        store.setStatus(ServiceState.RECONFIGURING);
        assertEquals(ServiceState.RUNNING, store.getPreviousStatus());

        // An enum name that doesn't parse is read back as EMPTY, and the read itself removes the
        // key from the preferences.
        store.prefs.edit().putString("previousMainStatus", "NO_SUCH").commit();
        assertEquals(ServiceState.EMPTY, store.getPreviousStatus());
        assertFalse(store.prefs.contains("previousMainStatus"));
        // With the current status still RECONFIGURING, the store reports a VPN connection as
        // pending.
        assertTrue(store.isVpnConnectionPending());
    }
}
