package app.di;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.NotificationManager;
import android.content.Context;

import app.state.VpnStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

/** A device-integrity result that is not ready (e.g. CTS failed) raises the "device compromised" notification; a clean one doesn't. */
@RunWith(RobolectricTestRunner.class)
public class AppStartupIntegrityTest {
    private static final int INTEGRITY_WARNING_ID = 1007;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        VpnStatus.updates.accept(new VpnStatus()); // the relay is static: later tests start from an unknown status
    }

    @Test
    public void failedCtsCheckShowsDeviceCompromisedWarning() {
        ShadowNotificationManager notifications =
                Shadows.shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        VpnStatus.updates.accept(new VpnStatus(true, null, null)); // all checks passed
        assertNull(notifications.getNotification(INTEGRITY_WARNING_ID));

        VpnStatus.updates.accept(new VpnStatus(false, null, null)); // SafetyNet CTS failed
        assertNotNull(notifications.getNotification(INTEGRITY_WARNING_ID));
    }
}
