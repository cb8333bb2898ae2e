/*
 * Checks live health suppliers and the monitor's update-on-change rule in one Robolectric test.
 * The airplane-mode and licence suppliers read their state each time they are invoked.
 * updateIfChanged compares a current value (first argument) with a new one (third argument), and
 * calls the setter and returns true only when the two differ.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di.AppStartup;
import app.monitor.HealthCheckType;
import app.monitor.HealthState;
import kotlin.Unit;

/** The health checks read live state (airplane mode, licence); NVS values are set only when they change. */
@RunWith(RobolectricTestRunner.class)
public class SystemStatusMonitorTest {
    @Test
    public void healthChecksFollowAirplaneModeAndMissingLicence() {
        Context ctx = RuntimeEnvironment.getApplication();
        SystemStatusMonitor monitor = AppStartup.getProfileManager().profileRegistry;
        assertNotNull(monitor);

        // The setting flips between two supplier calls with no refresh step in between, so the
        // supplier must read the setting each time it is invoked.
        Settings.System.putInt(ctx.getContentResolver(), "airplane_mode_on", 1);
        assertEquals(HealthState.UNHEALTHY, HealthCheckType.AIRPLANE_MODE_STATUS.getStatusSupplier().invoke());
        Settings.System.putInt(ctx.getContentResolver(), "airplane_mode_on", 0);
        assertEquals(HealthState.HEALTHY, HealthCheckType.AIRPLANE_MODE_STATUS.getStatusSupplier().invoke());
        // no licence file in the DST folder (and no result cached from an earlier check)
        LicenseChecker.lastCheckTime = -1;
        assertEquals(HealthState.UNHEALTHY, HealthCheckType.LICENSE_STATUS.getStatusSupplier().invoke());

        List<String> set = new ArrayList<>();
        assertTrue(monitor.updateIfChanged("https://nvs.old", null, "", s -> { set.add(s); return Unit.INSTANCE; }));
        // Both values are "", so the setter is skipped and false comes back.
        assertFalse(monitor.updateIfChanged("", null, "", s -> { set.add(s); return Unit.INSTANCE; }));
        // One entry proves the unchanged second call never reached the setter.
        assertEquals(1, set.size());
        assertEquals("", set.get(0));
    }
}
