/*
 * Tests the app-lock settings page that AppLockActivity shows when started with extra e = 4, using
 * the AppLockController from the injector. The first test seeds a password lock and checks the
 * subtitle. It then checks that turning the switch on moves the mask from 2 to 6, and that
 * confirming the disable dialog sets it to 0 and finishes the activity. The second test opens the
 * lock-type chooser from the same password lock and taps PIN. It expects AppLockInitFragment in
 * the container with argument b equal to 1.
 */
package applock.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.di3.AppInjectorHolder;
import app.ui.auth.AuthTypeChooserFragment;
import applock.AppLockInitFragment;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockActivity;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;
import start.Launch;

/**
 * The app-lock settings screen: shows the lock type, the switch adds biometrics, a confirmed disable clears the lock;
 * choosing PIN as the new type opens the PIN set-up on the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockSettingsFragmentTest {
    @Before
    public void freshInjector() {
        // Without this, the holder keeps the graph built for an earlier test's application, and
        // that controller and its preferences would leak into this test.
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
    }

    @Test
    public void showsTypeTogglesBiometricsAndDisables() throws Exception {
        AppLockController lock = AppInjectorHolder.getInjector().appComponent.getAppLockController();
        // Written straight into the preferences rather than through a controller setter.
        lock.prefs.prefs.edit().putInt("appLockMask", 2).commit(); // password lock, unlocked
        lock.setPasswordHash("secret12");
        lock.setLocked(false);
        Activity activity = Launch.start(new Intent(RuntimeEnvironment.getApplication(), AppLockActivity.class).putExtra("e", 4));
        AppLockSettingsFragment f = (AppLockSettingsFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(f.getString(R.string.app_screen_lock_password), f.binding.subtitle.getText().toString());

        ((Switch) f.binding.toggle).setChecked(true);
        // Mask 2 becomes 6, so the switch adds bit 4 and keeps the password bit.
        assertEquals(6, lock.getLockMask());

        f.binding.sectionView.performClick();
        // The disable confirmation is the latest dialog shown after the section tap.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming clears every lock bit, and the page then finishes the activity.
        assertEquals(0, lock.getLockMask());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingPinAsTheNewTypeOpensThePinSetUp() throws Exception {
        AppLockController lock = AppInjectorHolder.getInjector().appComponent.getAppLockController();
        lock.prefs.prefs.edit().putInt("appLockMask", 2).commit();
        lock.setLocked(false);
        FragmentActivity activity = (FragmentActivity) Launch.start(
                new Intent(RuntimeEnvironment.getApplication(), AppLockActivity.class).putExtra("e", 4));
        activity.findViewById(R.id.lock_type).performClick();
        // Commits the chooser's transaction, so it is in the fragment list searched next.
        ShadowLooper.idleMainLooper();
        // The chooser is looked up by its type among the added fragments.
        Fragment chooser = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AuthTypeChooserFragment).findFirst().get();
        ((AuthTypeChooserFragment) chooser).getDialog().findViewById(R.id.screen_type_pin).performClick();
        ShadowLooper.idleMainLooper();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof AppLockInitFragment);
        // 1 is the value the chooser passes for PIN, forwarded to AppLockInitFragment as argument
        // b.
        assertEquals(1, shown.requireArguments().getSerializable("b"));
    }
}
