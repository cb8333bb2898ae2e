/*
 * Runs the whole PIN set-up path in one test on a device prepared with keys. Settings is built
 * through its full lifecycle, its screen-lock row is clicked, then the PIN option in the
 * AuthTypeChooserFragment dialog, and the resulting AppLockActivity intent is launched. The PIN is
 * entered twice, after which the lock mask must read 1 with the app still unlocked. Stopping
 * Settings and letting a second of main-looper time pass must then lock it.
 */
package ru.meldator.vipnetandroidclient.ui.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.ui.auth.AuthTypeChooserFragment;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.services.LifecycleService;
import ru.meldator.vipnetandroidclient.ui.settings.SettingsActivity;
import start.KeysInstalled;

/**
 * App lock from the settings: the screen-lock row offers PIN or password, PIN opens the PIN set-up, and once a PIN is
 * set the app locks when its screens go to the background (lifecycle-process, started from the manifest).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void enter(ActivityController<AppLockActivity> screen, String pin) {
        ((EditText) screen.get().findViewById(R.id.password)).setText(pin);
        screen.get().findViewById(R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pinChosenInTheSettingsLocksTheAppInTheBackground() throws Exception {
        KeysInstalled.readyDevice();
        AppLockController lock = CaltaLioClientApp.getDi().appLockController();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // LifecycleService must be among the started services once Settings is set up.
        assertTrue(Shadows.shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> LifecycleService.class.getName().equals(i.getComponent().getClassName())));

        settings.get().findViewById(R.id.app_screen_lock).performClick();
        ShadowLooper.idleMainLooper();
        // The chooser is a child fragment of whatever fragment sits in settings_container, found
        // by type; get() throws if it was never shown.
        Fragment chooser = settings.get().getSupportFragmentManager().findFragmentById(R.id.settings_container)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AuthTypeChooserFragment).findFirst().get();
        ((AuthTypeChooserFragment) chooser).getDialog().findViewById(R.id.screen_type_pin).performClick();
        // The set-up request carries "e" as 2 and "b" as 1, unlike the unlock request in
        // AppLockActivityTest, where "e" is 1.
        Intent setUp = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(2, setUp.getIntExtra("e", 0));
        assertEquals(1, setUp.getIntExtra("b", 0));

        ActivityController<AppLockActivity> pinSetUp = Robolectric.buildActivity(AppLockActivity.class, setUp).setup();
        // The same PIN is typed twice before the screen is expected to finish.
        enter(pinSetUp, "4711");
        enter(pinSetUp, "4711");
        assertTrue(pinSetUp.get().isFinishing());
        // The set-up screen is torn down fully before the mask and lock state are read.
        pinSetUp.pause().stop().destroy();
        // Mask 1 is the same value AppLockActivityTest writes for a PIN lock.
        assertEquals(1, lock.getLockMask());
        assertFalse(lock.isLocked());

        // With Settings paused and stopped, no screen of the app remains started.
        settings.pause().stop();
        // The lock is checked only after one second of main-looper time has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(lock.isLocked());
    }
}
