/*
 * Subscribes to DeviceIdleMonitor.observeIdleMode, flips the shadow PowerManager's idle flag and
 * sends idle-mode broadcasts, recording every emitted state. Each broadcast is followed by idling
 * the main looper so the receiver runs before the next step.
 */
package app.settings2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.disposables.Disposable;

/** The doze monitor gives the idle state at once and again on each idle-mode broadcast that changes it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdleMonitorTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void idleModeBroadcastsPublishChangedIdleState() {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        DeviceIdleMonitor monitor = new DeviceIdleMonitor(ctx);
        List<Boolean> states = new ArrayList<>();
        // The first false in the expected list is the state given on subscription, before any
        // broadcast.
        Disposable d = monitor.observeIdleMode().subscribe(states::add);

        Shadows.shadowOf(pm).setIsDeviceIdleMode(true);
        ctx.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        ShadowLooper.idleMainLooper();
        // The state is the same as before, so this broadcast is expected to add nothing. That is
        // why three broadcasts plus the initial state yield only three values.
        ctx.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(pm).setIsDeviceIdleMode(false);
        ctx.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        ShadowLooper.idleMainLooper();
        d.dispose();
        assertEquals(Arrays.asList(false, true, false), states);
    }
}
