package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockActivity;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;
import start.Launch;

/** The app-lock check screen: a wrong PIN costs an attempt, the right one unlocks. */
@RunWith(RobolectricTestRunner.class)
public class AppLockFragmentTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void wrongPinCountsAnAttemptAndTheRightPinUnlocks() throws Exception {
        AppLockController lock = CaltaLioClientApp.getDi().getAppLockController();
        lock.prefs.prefs.edit().putInt("appLockMask", 1).commit();
        lock.setPasswordHash("2468");

        FragmentActivity activity = (FragmentActivity) Launch.start(new Intent(ctx, AppLockActivity.class).putExtra("e", 1));
        AppLockFragment screen = (AppLockFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(ctx.getString(R.string.app_screen_lock_pin), screen.binding.type.getText().toString());

        type(screen, "1357");
        assertTrue(screen.binding.confirmButton.isEnabled());
        screen.binding.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(9), screen.viewModel2.attempts.getValue());
        assertEquals(Boolean.TRUE, screen.viewModel2.locked.getValue());
        assertEquals(ctx.getString(R.string.app_screen_lock_pin_wrong), screen.binding.passwordError.getText().toString());

        type(screen, "2468");
        screen.binding.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, screen.viewModel2.locked.getValue());
    }

    /** Types into the field as the keyboard does: an edit of the field's own text. */
    private static void type(AppLockFragment screen, String text) {
        android.text.Editable field = screen.binding.password.getText();
        field.replace(0, field.length(), text);
    }
}
