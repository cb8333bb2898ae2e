/*
 * Before each test a PIN lock is set up: the lock mask is written straight into the controller's
 * preferences, the PIN is stored and the app is locked. lockScreenOverSettings opens
 * SettingsActivity, checks that it at once started AppLockActivity with extra "e" equal to 1,
 * launches that intent and records Settings as its caller. The settings and unlock fields carry
 * that pair on to the tests. enter types a PIN, clicks confirm and drains the main looper so the
 * check's outcome is in place before the assertions.
 */
package ru.meldator.vipnetandroidclient.ui.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.di3.AppInjectorHolder;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.settings.SettingsActivity;
import start.Launch;

/** While the app is locked every screen opens the lock screen first; a wrong PIN keeps it locked, the right one unlocks. */
@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppLockController lock;

    @Before
    public void pinLock() {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
        lock = CaltaLioClientApp.getDi().appLockController();
        lock.prefs.prefs.edit().putInt("appLockMask", 1).commit(); // PIN
        // The tests later type this same value as the right PIN, so the two must change together.
        lock.setPasswordHash("2468");
        // Locking last means any screen opened afterwards meets a locked app.
        lock.lock();
    }

    private Activity settings;
    private Intent unlock;

    private Activity lockScreenOverSettings() throws Exception {
        settings = Launch.start(new Intent(app, SettingsActivity.class));
        // The locked app redirects at once: the lock screen is the next activity Settings started.
        unlock = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(1, unlock.getIntExtra("e", 0));
        Activity screen = Launch.start(unlock);
        Shadows.shadowOf(screen).setCallingActivity(settings.getComponentName()); // started for a result
        return screen;
    }

    private static void enter(Activity screen, String pin) {
        ((EditText) screen.findViewById(R.id.password)).setText(pin);
        screen.findViewById(R.id.confirm_button).performClick();
        // Runs posted main-thread work so the PIN check's outcome is visible to the next
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lockedAppShowsTheLockScreenOverAScreenAndAWrongPinKeepsItLocked() throws Exception {
        Activity screen = lockScreenOverSettings();
        // Any PIN other than the stored one leaves the screen open and the controller locked, with
        // the wrong-PIN text in the error field.
        enter(screen, "1357");
        assertFalse(screen.isFinishing());
        assertTrue(lock.isLocked());
        assertEquals(app.getString(R.string.app_screen_lock_pin_wrong),
                ((TextView) screen.findViewById(R.id.password_error)).getText().toString());
    }

    @Test
    public void rightPinClosesTheLockScreenWithOkAndTheScreenBelowUnlocks() throws Exception {
        Activity screen = lockScreenOverSettings();
        enter(screen, "2468");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // The OK result is delivered back to Settings, as on a device, before the lock state is
        // checked.
        Shadows.shadowOf(settings).receiveResult(unlock, Activity.RESULT_OK, null);
        assertFalse(lock.isLocked());
    }
}
