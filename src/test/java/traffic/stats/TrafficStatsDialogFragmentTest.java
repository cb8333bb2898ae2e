package traffic.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.connection.ServiceState;
import app.core.PreferencesStore;
import app.di3.AppInjectorHolder;
import app.settings2.AppPaths;
import ru.meldator.vipnetandroid.core.TrafficStats;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.main.MainActivity;
import start.Launch;

/** The traffic statistics dialog shows the core counters' shares, adding up to 100% with the remainder on the largest. */
@RunWith(RobolectricTestRunner.class)
public class TrafficStatsDialogFragmentTest {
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
    }

    @Test
    public void trafficSharesOfTheCoreCountersAddUpToAHundred() throws Exception {
        FragmentActivity main = (FragmentActivity) Launch.start(new Intent(app, MainActivity.class));
        // As the network panel's click does (MultiActionClickListener 15).
        TrafficStatsDialogFragment shown = new TrafficStatsDialogFragment();
        shown.setArguments(new android.os.Bundle());
        shown.show(main.getSupportFragmentManager(), "traffic_stats_info");
        ShadowLooper.idleMainLooper();
        TrafficStatsDialogFragment stats =
                (TrafficStatsDialogFragment) main.getSupportFragmentManager().findFragmentByTag("traffic_stats_info");
        assertTrue(stats.getDialog().isShowing());

        // The core's counters: total 99, user 50, DNS 19, service 30 -> 50/30/19 of 100, the rest 1 goes to the user.
        stats.trafficStatsProvider = () -> new TrafficStats(0L, 99L, 50L, 19L, 30L);
        stats.updateStats();
        assertTrue(stats.userValueView.getText().toString().endsWith("(51%)"));
        assertTrue(stats.serviceValueView.getText().toString().endsWith("(30%)"));
        assertTrue(stats.dnsValueView.getText().toString().endsWith("(19%)"));

        // No traffic at all reads as 100% user.
        stats.trafficStatsProvider = () -> new TrafficStats(0L, 0L, 0L, 0L, 0L);
        stats.updateStats();
        assertTrue(stats.userValueView.getText().toString().endsWith("(100%)"));
        assertEquals(4, stats.trafficChart.getData().getDataSet().getEntryCount());
    }
}
