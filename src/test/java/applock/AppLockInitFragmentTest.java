package applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockActivity;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;
import start.Launch;

/** Setting an app-lock PIN: a repeat that differs is refused with a message; the PIN entered and confirmed becomes the lock (PIN mask, hash), the app stays unlocked. */
@RunWith(RobolectricTestRunner.class)
public class AppLockInitFragmentTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void enteringAndConfirmingPinEnablesPinLock() throws Exception {
        // The screen's own way to the controller (the holder outlives a test's application in this JVM).
        AppLockController lock = ((AppMembersInjector) AppInjectorHolder.getInjector()).appComponent.getAppLockController();
        assertFalse(lock.isLockEnabled());
        Activity screen = Launch.start(new Intent(ctx, AppLockActivity.class).putExtra("e", 2).putExtra("b", 1));

        EditText input = screen.findViewById(R.id.password);
        input.getText().append("4711"); // typed: the input watcher checks it
        screen.findViewById(R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(lock.isLockEnabled()); // first entry only remembered
        input.getText().append("4712");
        assertFalse(screen.findViewById(R.id.confirm_button).isEnabled());
        assertEquals(ctx.getString(R.string.app_screen_lock_pin_not_equal),
                ((TextView) screen.findViewById(R.id.password_hint)).getText().toString());
        input.getText().clear();
        input.getText().append("4711");
        screen.findViewById(R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, lock.getLockMask()); // PIN
        assertTrue(lock.checkPasswordHash("4711"));
        assertFalse(lock.checkPasswordHash("4712"));
        assertFalse(lock.isLocked());
    }
}
