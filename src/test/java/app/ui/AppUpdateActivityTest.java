/*
 * Switches on in-app updates through FeatureFlags, launches KeysetupActivity and casts it to
 * AppUpdateActivity. It then feeds install states straight into the screen's onStateUpdate
 * listener and checks the visible text after each one. installStatus builds a minimal InstallState
 * in which only the status varies, so the screen's reaction depends on that one value.
 */
package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.install.InstallState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.di3.AppInjectorHolder;
import app.settings2.FeatureFlags;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.keysetup.KeysetupActivity;
import start.Launch;

/** Screens with in-app updates offer "complete update" once the update has downloaded, not before. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static InstallState installStatus(int status) {
        return new InstallState() {
            // Only installStatus varies: the error code and byte counts are zero and the package
            // name is fixed, so nothing else can steer the screen.
            @Override public int installErrorCode() { return 0; }
            @Override public int installStatus() { return status; }
            @Override public long bytesDownloaded() { return 0; }
            @Override public long totalBytesToDownload() { return 0; }
            @Override public String packageName() { return "ru.meldator.vipnetandroidclient"; }
        };
    }

    /** Screens reach the DI graph through the static injector; a fresh process (as on a device) has none from an earlier test's app. */
    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null;
        AppInjectorHolder.injector = null;
    }

    @Test
    public void downloadedUpdateShowsCompleteUpdatePrompt() throws Exception {
        // The flag is committed before launch, so the screen starts with in-app updates enabled.
        CaltaLioClientApp.getDi().getFeatureFlags().edit().putBoolean(FeatureFlags.ENABLE_IN_APP_UPDATES, true).commit();
        // The cast holds only while KeysetupActivity extends AppUpdateActivity; otherwise the test
        // fails here with a ClassCastException.
        AppUpdateActivity screen = (AppUpdateActivity) Launch.start(new Intent(ctx, KeysetupActivity.class));
        String prompt = ctx.getString(R.string.app_update_ready_snackbar_text);

        screen.onStateUpdate(installStatus(2)); // downloading
        // Runs the main-thread work the update posts, so any snackbar is on screen before the text
        // is read.
        ShadowLooper.idleMainLooper();
        assertFalse(Launch.screenText(screen).contains(prompt));

        screen.onStateUpdate(installStatus(11)); // downloaded
        ShadowLooper.idleMainLooper();
        assertTrue(Launch.screenText(screen).contains(prompt));
        // Besides the prompt text, the snackbar carries its action label.
        assertTrue(Launch.screenText(screen).contains(ctx.getString(R.string.app_update_ready_snackbar_action)));
    }
}
