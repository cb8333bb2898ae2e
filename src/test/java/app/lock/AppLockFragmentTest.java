/*
 * Exercises the app-lock check screen against the AppLockController taken from the app's injector,
 * so the PIN hash and attempt count stored here are the ones the screen reads. Each test sets the
 * lock mask to 1 and a PIN hash of "2468", launches AppLockActivity with extra "e" set to 1 and
 * finds the fragment in R.id.container. It then types through the field's Editable, clicks confirm
 * and idles the main looper so LiveData and view updates apply before the asserts. One test tries
 * a wrong PIN and then the right one; the other starts from a saved attempt count of 9.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockActivity;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;
import start.Launch;

/** The app-lock check screen: a wrong PIN costs an attempt, the tenth locks it out, the right one unlocks. */
@RunWith(RobolectricTestRunner.class)
public class AppLockFragmentTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void wrongPinCountsAnAttemptAndTheRightPinUnlocks() throws Exception {
        AppLockController lock = screenLock();
        // commit() writes the preference synchronously, so the activity launched below already
        // sees mask 1.
        lock.prefs.prefs.edit().putInt("appLockMask", 1).commit();
        lock.setPasswordHash("2468");

        FragmentActivity activity = (FragmentActivity) Launch.start(new Intent(ctx, AppLockActivity.class).putExtra("e", 1));
        AppLockFragment screen = (AppLockFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // With mask 1 the type label shows the PIN prompt.
        assertEquals(ctx.getString(R.string.app_screen_lock_pin), screen.binding.type.getText().toString());

        type(screen, "1357");
        // Once four digits are typed, the confirm button is enabled.
        assertTrue(screen.binding.confirmButton.isEnabled());
        screen.binding.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        // After one wrong PIN the attempts value reads 9, the screen stays locked and the
        // wrong-PIN error is shown.
        assertEquals(Integer.valueOf(9), screen.viewModel2.attempts.getValue());
        assertEquals(Boolean.TRUE, screen.viewModel2.locked.getValue());
        assertEquals(ctx.getString(R.string.app_screen_lock_pin_wrong), screen.binding.passwordError.getText().toString());

        // The right PIN still unlocks after a failed try; the attempt it cost does not block it.
        type(screen, "2468");
        screen.binding.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, screen.viewModel2.locked.getValue());
    }

    @Test
    public void tenthWrongPinLocksTheScreenForFifteenMinutes() throws Exception {
        AppLockController lock = screenLock();
        lock.prefs.prefs.edit().putInt("appLockMask", 1).commit();
        lock.setPasswordHash("2468");
        // Starting from 9, the single wrong PIN below is the tenth failure.
        lock.authStore.saveAttempts(9);

        FragmentActivity activity = (FragmentActivity) Launch.start(new Intent(ctx, AppLockActivity.class).putExtra("e", 1));
        AppLockFragment screen = (AppLockFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        type(screen, "1357");
        screen.binding.confirmButton.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(lock.authStore.isLockedOut());
        // The clock is not advanced here, so the countdown shows the full 15:00.
        assertEquals(ctx.getString(R.string.app_screen_lock_countdown_fmt, "15:00"), screen.binding.countdown.getText().toString());
        assertEquals(View.VISIBLE, screen.binding.countdown.getVisibility());
        // During the lockout both the password field and the confirm button are disabled.
        assertFalse(screen.binding.passwordLayout.isEnabled());
        assertFalse(screen.binding.confirmButton.isEnabled());
    }

    /** The lock controller the screen asks (through the injector it uses, made once per process). */
    private static AppLockController screenLock() {
        // The cast to AppMembersInjector reaches appComponent; the screen uses this same injector,
        // so the hash and prefs set through this controller are visible to it.
        return ((AppMembersInjector) AppInjectorHolder.getInjector()).appComponent.getAppLockController();
    }

    /** Types into the field as the keyboard does: an edit of the field's own text. */
    private static void type(AppLockFragment screen, String text) {
        // replace(0, length, text) swaps the field's whole content in one edit, so a later call
        // overwrites earlier input: "1357" becomes "2468", not "13572468".
        android.text.Editable field = screen.binding.password.getText();
        field.replace(0, field.length(), text);
    }
}
