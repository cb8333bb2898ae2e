/*
 * Checks PowerSaveReceiver by setting Robolectric's power-save mode, delivering
 * ACTION_POWER_SAVE_MODE_CHANGED to a new receiver and reading the sticky PowerSaveEvent from the
 * Analytics bus. Turning the mode on gives an active event with the power_save_warning text.
 * Turning it off and broadcasting again leaves an inactive event, so the sticky event is replaced.
 * The @After hook removes the sticky event so it cannot carry over into later tests.
 */
package app.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.audit.PowerSaveEvent;
import app.key.Analytics;

/** The power-save broadcast leaves the current mode and its warning as a sticky event. */
@RunWith(RobolectricTestRunner.class)
public class PowerSaveReceiverTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void clearEvent() {
        Analytics.getInstance().removeStickyEvent(PowerSaveEvent.class);
    }

    @Test
    public void broadcastPostsCurrentPowerSaveModeWithWarning() {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        Shadows.shadowOf(pm).setIsPowerSaveMode(true);
        // The intent carries no extras, so the active flag must come from the PowerManager state
        // set just above.
        new PowerSaveReceiver().onReceive(ctx, new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        PowerSaveEvent event = Analytics.getInstance().getStickyEvent(PowerSaveEvent.class);
        assertTrue(event.active);
        assertEquals(ctx.getString(ru.meldator.vipnetandroidclient.R.string.power_save_warning), event.text);

        Shadows.shadowOf(pm).setIsPowerSaveMode(false);
        new PowerSaveReceiver().onReceive(ctx, new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        // After the mode is turned off, the sticky event that remains reports inactive.
        assertFalse(Analytics.getInstance().getStickyEvent(PowerSaveEvent.class).active);
    }
}
