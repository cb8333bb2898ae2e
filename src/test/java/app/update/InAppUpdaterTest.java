/*
 * Tests InAppUpdater and InAppUpdateActivity through the app's injected component graph, so both
 * tests share its updater, feature flags and context. The first test feeds a DOWNLOADED install
 * state to onStateUpdate, first with the in-app updates preference off and then on. Each time it
 * checks the downloaded flag and notification 1011. The second test starts the update screen and
 * runs checkUpdates when no update is available. It expects the screen to finish and no
 * notification to be posted.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.di2.AppComponent;
import app.di3.AppInjectorHolder;
import ru.meldator.vipnetandroidclient.ui.InAppUpdateActivity;
import start.Launch;

/**
 * In-app update: with no update in Play, the update screen closes and the check announces nothing; a downloaded
 * update is announced by the app-update notification, unless in-app updates are off.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdaterTest {

    @Test
    public void downloadedUpdateIsAnnouncedOnlyWhenEnabled() {
        AppComponent di = AppInjectorHolder.getInjector().appComponent;
        Context ctx = di.getContext();
        InAppUpdater updater = di.getInAppUpdater();
        // A DOWNLOADED state for this app's own package name, reused for both calls below.
        InstallState downloaded = InstallState.zza(InstallStatus.DOWNLOADED, 100L, 100L, 0, ctx.getPackageName());
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // commit() writes synchronously, so the updater sees the new value on the very next call.
        di.getFeatureFlags().prefs.edit().putBoolean("inAppUpdatesEnabledPref", false).commit();
        updater.onStateUpdate(downloaded);
        // With the preference off the state is ignored: the flag stays false and no notification
        // 1011 is posted.
        assertFalse(updater.downloaded);
        assertEquals(null, Shadows.shadowOf(nm).getNotification(1011));

        di.getFeatureFlags().prefs.edit().putBoolean("inAppUpdatesEnabledPref", true).commit();
        updater.onStateUpdate(downloaded);
        assertTrue(updater.downloaded);
        // The same state, once the preference is true, both sets the flag and posts the
        // notification.
        assertTrue(Shadows.shadowOf(nm).getNotification(1011) != null);
    }

    @Test
    public void withNoUpdateTheScreenClosesAndTheCheckAnnouncesNothing() throws Exception {
        AppComponent di = AppInjectorHolder.getInjector().appComponent;
        Context ctx = di.getContext();
        Activity screen = Launch.start(new Intent(ctx, InAppUpdateActivity.class));
        // Runs the work posted during the update check, so the screen can react to there being no
        // update before isFinishing() is read.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());

        // Enabled so that an empty notification slot shows the check found nothing, rather than
        // that the check was switched off.
        di.getFeatureFlags().prefs.edit().putBoolean("inAppUpdatesEnabledPref", true).commit();
        di.getInAppUpdater().checkUpdates();
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(null, Shadows.shadowOf(nm).getNotification(1011));
    }
}
