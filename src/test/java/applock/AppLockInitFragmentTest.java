package applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockActivity;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;
import start.Launch;

/** The app-lock code setup screen: a PIN typed twice becomes the lock, a different repeat can't be confirmed. */
@RunWith(RobolectricTestRunner.class)
public class AppLockInitFragmentTest {

    private AppLockInitFragment open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLockActivity.class)
                .putExtra("e", 2).putExtra("b", 1);
        Activity activity = Launch.start(intent);
        return (AppLockInitFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.container);
    }

    private static void type(AppLockInitFragment f, String code) {
        f.binding.input.getText().append(code);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pinTypedTwiceIsStoredAsTheLock() throws Exception {
        AppLockInitFragment f = open();
        type(f, "135790");
        assertTrue(f.binding.confirmButton.isEnabled());
        f.binding.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(f.getString(R.string.app_screen_lock_pin_repeat), f.binding.labelText.getText().toString());
        assertEquals(0, f.binding.input.getText().length());

        type(f, "135790");
        f.binding.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        AppLockController lock = f.viewModel3.appLock; // the controller the screen was given
        assertEquals(1, lock.getLockType());
        assertTrue(lock.checkPasswordHash("135790"));
        assertTrue(f.requireActivity().isFinishing());
    }

    @Test
    public void differentRepeatCannotBeConfirmed() throws Exception {
        AppLockInitFragment f = open();
        type(f, "135790");
        f.binding.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        type(f, "135791");
        assertFalse(f.binding.confirmButton.isEnabled());
        assertEquals(f.getString(R.string.app_screen_lock_pin_not_equal), f.binding.errorText.getText().toString());
    }
}
