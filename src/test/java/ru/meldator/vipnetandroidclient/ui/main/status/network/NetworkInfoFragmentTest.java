package ru.meldator.vipnetandroidclient.ui.main.status.network;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.connection.ServiceState;
import app.core.PreferencesStore;
import app.di3.AppInjectorHolder;
import app.settings2.AppPaths;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.main.MainActivity;
import start.Launch;

/** The status screen's network panel opens the traffic statistics when tapped. */
@RunWith(RobolectricTestRunner.class)
public class NetworkInfoFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void touch(String path) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        f.createNewFile();
    }

    @Before
    public void installedKeysAndAcceptedLicence() throws Exception {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
        AppPaths paths = CaltaLioClientApp.getDi().appPaths();
        touch(paths.getDstDir() + "meldator.re");
        touch(paths.getUserDir() + "key_disk/dom/cur_pers");
        touch(paths.getDstDir() + "d_station/key_info.aps");
        PreferencesStore.prefs.edit().putBoolean("licenseAcceptedPref", true).commit();
        CaltaLioClientApp.getDi().statusStore().setStatus(ServiceState.READY);
        // As on a device: every SIM slot has its own telephony manager (Robolectric gives none by default).
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        for (int sim = 0; sim < 4; sim++) {
            Shadows.shadowOf(telephony).setTelephonyManagerForSubscriptionId(sim, telephony);
        }
    }

    @Test
    public void tappingThePanelOpensTrafficStatistics() throws Exception {
        FragmentActivity main = (FragmentActivity) Launch.start(new Intent(app, MainActivity.class));
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NetworkInfoFragment()).commitNow();

        main.findViewById(R.id.network_info_layout).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment stats = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("traffic_stats_info");
        assertNotNull(stats);
        assertTrue(stats.getDialog().isShowing());
    }
}
