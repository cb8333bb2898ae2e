package ru.meldator.vipnetandroidclient.ui.keysetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.password.BasePasswordFragment;
import start.Launch;

/** Installing keys from a DST file: a wrong password asks again with a message, a bad DST opens the DST errors screen, OK finishes. */
@RunWith(RobolectricTestRunner.class)
public class ManualKeysetupActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void installResultsAreRoutedToPasswordRetryErrorsScreenOrFinish() throws Exception {
        Activity setup = Launch.start(new Intent(ctx, ManualKeysetupActivity.class)
                .setData(Uri.parse("file:///sdcard/Download/user.dst")));
        ShadowActivity screen = Shadows.shadowOf(setup);

        Intent install = enterPassword(screen);
        screen.receiveResult(install, 1, null); // wrong password
        ShadowLooper.idleMainLooper();
        Intent again = screen.getNextStartedActivityForResult().intent;
        assertEquals("ru.meldator.vipnetandroidclient.ui.password.PasswordActivity", again.getComponent().getClassName());
        assertEquals(ctx.getString(R.string.password_error_incorrect_reenter),
                again.getStringExtra(BasePasswordFragment.ERROR_MESSAGE_EXTRA));

        screen.receiveResult(again, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        install = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(install, 2, new Intent().putExtra("dstError", "expired")); // bad DST
        ShadowLooper.idleMainLooper();
        Intent errors = screen.getNextStartedActivity();
        assertEquals(DstErrorsActivity.class.getName(), errors.getComponent().getClassName());
        assertEquals("expired", errors.getStringExtra("dstError"));

        screen.receiveResult(install, Activity.RESULT_OK, null); // installed
        ShadowLooper.idleMainLooper();
        assertTrue(setup.isFinishing());
    }

    /** The password screen the setup opened answers OK; returns the install request that follows. */
    private static Intent enterPassword(ShadowActivity screen) {
        ShadowActivity.IntentForResult password = screen.getNextStartedActivityForResult();
        screen.receiveResult(password.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        Intent install = screen.getNextStartedActivityForResult().intent;
        assertEquals(InstallKeysActivity.class.getName(), install.getComponent().getClassName());
        return install;
    }
}
