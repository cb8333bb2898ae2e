package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.connection.ServiceState;
import app.settings2.StatusStore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The VPN controller without keys: launch needs credentials, stop holds a delayed start, connect is blocked. */
@RunWith(RobolectricTestRunner.class)
public class VpnControllerTest {
    @Test
    public void withoutKeysLaunchNeedsCredentialsStopHoldsDelayedStartAndConnectIsBlocked() throws Exception {
        VpnController controller = CaltaLioClientApp.getDi().getVpnController();
        StatusStore status = CaltaLioClientApp.getDi().getStatusStore();
        assertThrows(CaltaLioCoreApi.class, controller::launchVpn);

        status.setStatus(ServiceState.DELAYED_START);
        controller.stopVpn();
        assertEquals(ServiceState.INITIALIZING, status.getMainStatus());

        // No keys: a (wrong) password is not even checked, the connection is refused without an error.
        assertTrue(controller.isConnectionBlocked());
        controller.setPassword("not-the-key-password");
        controller.connect(RuntimeEnvironment.getApplication());
        assertEquals(ServiceState.READY, status.getMainStatus());
    }
}
