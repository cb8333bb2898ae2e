/*
 * Launches SettingsActivity under Robolectric and drives its switches and entries by click. It
 * checks the effect on app settings, the core's switches, notifications, the fragment manager and
 * started activities. The Before hook clears the static injector holders so each test's activity
 * builds its graph from the current application. The second test prepares its own state first: an
 * installed-keys device, an existing VPN config file, a shown update notification and debug mode
 * on, so each click has something to act on.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.di2.AppComponent;
import app.di3.AppInjectorHolder;
import app.notification.NotificationType;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.CaltaLioCoreImpl;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;
import ru.meldator.vipnetandroidclient.ui.settings.SettingsActivity;
import start.KeysInstalled;
import start.Launch;

/**
 * The settings screen: the extended-log switch writes log level 5 or 0; with no keys the screen-lock entry is hidden;
 * the TCP tunnel reaches the core, in-app updates off hides the update notice, removing the VPN config asks first and
 * the debug entry opens the debug pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Screens reach the DI graph through the static injector; a fresh process (as on a device) has none from an earlier test's app. */
    @Before
    public void freshInjector() {
        // Both fields are static and outlive a test's application, so leaving them set would hand
        // the screen the previous test's graph.
        AppInjectorHolder.instance = null;
        AppInjectorHolder.injector = null;
    }

    @Test
    public void extendedLogSwitchWritesDebugLevelAndLockEntryNeedsKeys() throws Exception {
        AppSettings settings = CaltaLioClientApp.getDi().getIplirPrefs();
        Activity activity = Launch.start(new Intent(ctx, SettingsActivity.class));
        CompoundButton extendedLog = activity.findViewById(R.id.extended_log_switch);
        assertFalse(extendedLog.isChecked());

        // Two clicks toggle the switch on and then off; the level read back through
        // getDebugPrintLevel is 5 after the first click and 0 after the second.
        extendedLog.performClick();
        assertEquals(5, settings.getDebugPrintLevel());
        extendedLog.performClick();
        assertEquals(0, settings.getDebugPrintLevel());
        // No keys were installed in this test, so the screen-lock entry is expected to be GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.app_screen_lock).getVisibility());
    }

    @Test
    public void switchesReachCoreAndUpdateNoticeAndEntriesOpenTheirScreens() throws Exception {
        KeysInstalled.readyDevice();
        AppComponent di = CaltaLioClientApp.getDi();
        File vpnConfig = new File(di.getAppPaths().getVpnConfigPath());
        vpnConfig.getParentFile().mkdirs();
        assertTrue(vpnConfig.createNewFile());
        NotificationManager notifications = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Shown before the screen opens so that turning in-app updates off has a notice to remove.
        NotificationType.APP_UPDATE.show(ctx, null);
        di.getFeatureFlags().setDebugMode(true);
        FragmentActivity activity = (FragmentActivity) Launch.start(new Intent(ctx, SettingsActivity.class));

        activity.findViewById(R.id.tcp_tunnel_switch).performClick();
        assertTrue(((CaltaLioCoreImpl) di.getCoreSettings()).lib.getSwitch("tcpTunnel"));
        activity.findViewById(R.id.in_app_updates_switch).performClick(); // on by default: off hides the notice
        assertNull(Shadows.shadowOf(notifications).getNotification(NotificationType.APP_UPDATE.id));

        activity.findViewById(R.id.remove_vpnconfig_button).performClick();
        // The dialog is added through a fragment transaction, which runs only once the main looper
        // is idled.
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("remove_vpnconfig"));
        // The click alone must not delete the file; only the dialog is expected.
        assertTrue(vpnConfig.exists());

        // Debug mode was switched on before launch; this click is expected to start DebugActivity.
        activity.findViewById(R.id.debug_mode_panel).performClick();
        assertEquals(DebugActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
