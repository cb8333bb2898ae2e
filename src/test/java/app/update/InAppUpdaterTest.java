package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.di2.AppComponent;
import app.di3.AppInjectorHolder;

/** In-app update: a downloaded update is announced by the app-update notification, unless in-app updates are off. */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdaterTest {

    @Test
    public void downloadedUpdateIsAnnouncedOnlyWhenEnabled() {
        AppComponent di = AppInjectorHolder.getInjector().appComponent;
        Context ctx = di.getContext();
        InAppUpdater updater = di.getInAppUpdater();
        InstallState downloaded = InstallState.zza(InstallStatus.DOWNLOADED, 100L, 100L, 0, ctx.getPackageName());
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        di.getFeatureFlags().prefs.edit().putBoolean("inAppUpdatesEnabledPref", false).commit();
        updater.onStateUpdate(downloaded);
        assertFalse(updater.downloaded);
        assertEquals(null, Shadows.shadowOf(nm).getNotification(1011));

        di.getFeatureFlags().prefs.edit().putBoolean("inAppUpdatesEnabledPref", true).commit();
        updater.onStateUpdate(downloaded);
        assertTrue(updater.downloaded);
        assertTrue(Shadows.shadowOf(nm).getNotification(1011) != null);
    }
}
