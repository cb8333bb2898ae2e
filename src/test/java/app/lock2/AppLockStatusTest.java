/*
 * Checks AppLockStatus built directly on the application context: a stored password hash matches
 * only the same input, and the lock description and lock type follow the "appLockMask" preference.
 */
package app.lock2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app lock: the password kept as its hash, and the lock methods named from the mask. */
@RunWith(RobolectricTestRunner.class)
public class AppLockStatusTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void passwordUnlocksOnlyWithTheSamePassword() {
        AppLockStatus status = new AppLockStatus(ctx);
        status.setPasswordHash("2468");
        assertTrue(status.checkPasswordHash("2468"));
        // A password one digit off, "2469" against "2468", is rejected.
        assertFalse(status.checkPasswordHash("2469"));
        status.setPasswordHash("");
        // An empty password that was set and then checked is rejected here.
        assertFalse(status.checkPasswordHash(""));
    }

    @Test
    public void lockMethodsAreNamedFromTheMask() {
        AppLockStatus status = new AppLockStatus(ctx);
        // With no mask stored, the description is "Disabled".
        assertEquals("Disabled", status.describeLockMethods());
        status.prefs.prefs.edit().putInt("appLockMask", 5).commit();
        // Mask 5 is binary 101 and has the 1 bit set. The reported type is 1, and the PIN method
        // is among the names described.
        assertEquals(1, status.getLockType());
        assertTrue(status.describeLockMethods().contains(ctx.getString(ru.meldator.vipnetandroidclient.R.string.app_screen_lock_pin)));
    }
}
