/*
 * Checks StatusMonitor over the DI StatusStore, waiting for RUNNING or ERROR. With the main status
 * READY, a STARTING status leaves the monitor not done. RUNNING then lets awaitResult return an
 * empty string and clears the subscription field. The 20 s timeout fails the test instead of
 * letting it hang if the wait never ends.
 */
package app.monitor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connection.ServiceState;
import app.settings2.StatusStore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** A blocking wait for the VPN service ends on the first expected state, not on others. */
@RunWith(RobolectricTestRunner.class)
public class StatusMonitorTest {
    @Test(timeout = 20000)
    public void awaitReturnsOnlyAfterAnExpectedStateArrives() throws Exception {
        StatusStore store = CaltaLioClientApp.getDi().getStatusStore();
        store.storeMainStatus(ServiceState.READY);
        StatusMonitor monitor = new StatusMonitor(store, ServiceState.RUNNING, ServiceState.ERROR);

        store.setStatus(ServiceState.STARTING);
        synchronized (monitor) {
            // A 300 ms wait on the monitor object lets the STARTING update be handled before done
            // is read.
            monitor.wait(300);
        }
        assertFalse(monitor.done);

        store.setStatus(ServiceState.RUNNING);
        // An empty string is the result for reaching an expected state.
        assertEquals("", monitor.awaitResult());
        // The subscription field is null once the wait has ended.
        assertEquals(null, monitor.subscription);
    }
}
