/*
 * Checks LockoutStore under the prefs name "lockoutTest". Saved seconds count down as
 * Robolectric's system clock is advanced, reach zero and reset the stored value. A saved start
 * time later than the current clock leaves the full total.
 */
package app.lockout;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The failed-logon countdown: seconds left, counted on the boot clock and cleared when over. */
@RunWith(RobolectricTestRunner.class)
public class LockoutStoreTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void countdownRunsDownAndClearsItself() {
        LockoutStore store = new LockoutStore(ctx, "lockoutTest");
        // Before anything is saved, the remaining time reads 0.
        assertEquals(0, store.getRemainingSeconds());
        store.saveRemainingSeconds(900);
        assertEquals(900, store.getRemainingSeconds());
        ShadowSystemClock.advanceBy(Duration.ofMillis(30500));
        // The half second is not counted: 900 − 30 = 870.
        assertEquals(870, store.getRemainingSeconds());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(870));
        // Another 870 s brings the total to 900.5 s, past the end, and the result stays at 0
        // instead of going negative.
        assertEquals(0, store.getRemainingSeconds());
        // A new store on the same prefs name finds the countdown key set to 0 rather than removed,
        // since a missing key would give the default −1.
        assertEquals(0, new LockoutStore(ctx, "lockoutTest").preferences.getInt("logonCountdownPref", -1));
    }

    @Test
    public void startLaterThanNowMeansRebootAndKeepsFullTotal() {
        LockoutStore store = new LockoutStore(ctx, "lockoutTest");
        store.saveRemainingSeconds(900);
        // Long.MAX_VALUE as the stored start time is later than any clock reading, which is the
        // case treated as a reboot, so the remaining time stays at the full 900.
        store.preferences.edit().putLong("logonCountdownBootTimePref", Long.MAX_VALUE).commit();
        assertEquals(900, store.getRemainingSeconds());
    }
}
