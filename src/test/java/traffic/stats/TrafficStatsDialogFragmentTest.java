/*
 * Prepares a device with keys installed and the licence accepted, then opens the main screen. It
 * shows the traffic stats dialog under the tag the network panel uses. It then replaces the
 * dialog's stats provider with fixed counters and checks the percentage each value view ends with,
 * and the chart's entry count.
 */
package traffic.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.meldator.vipnetandroid.core.TrafficStats;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.main.MainActivity;
import start.KeysInstalled;
import start.Launch;

/** The traffic statistics dialog shows the core counters' shares, adding up to 100% with the remainder on the largest. */
@RunWith(RobolectricTestRunner.class)
public class TrafficStatsDialogFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. Without keys, the main screen forwards to key setup (as StartTest
     * shows), and the FragmentActivity cast below would then not get MainActivity.
     */
    @Before
    public void installedKeysAndAcceptedLicence() throws Exception {
        KeysInstalled.readyDevice();
    }

    @Test
    public void trafficSharesOfTheCoreCountersAddUpToAHundred() throws Exception {
        FragmentActivity main = (FragmentActivity) Launch.start(new Intent(app, MainActivity.class));
        // As the network panel's click does (MultiActionClickListener 15).
        TrafficStatsDialogFragment shown = new TrafficStatsDialogFragment();
        shown.setArguments(new android.os.Bundle());
        shown.show(main.getSupportFragmentManager(), "traffic_stats_info");
        // Lets the fragment transaction run, so findFragmentByTag finds the dialog and its dialog
        // is showing.
        ShadowLooper.idleMainLooper();
        TrafficStatsDialogFragment stats =
                (TrafficStatsDialogFragment) main.getSupportFragmentManager().findFragmentByTag("traffic_stats_info");
        assertTrue(stats.getDialog().isShowing());

        // The core's counters: total 99, user 50, DNS 19, service 30 -> 50/30/19 of 100, the rest 1 goes to the user.
        stats.trafficStatsProvider = () -> new TrafficStats(0L, 99L, 50L, 19L, 30L);
        // Each updateStats call reads the provider set just before it, so swapping the lambda
        // changes the next result.
        stats.updateStats();
        assertTrue(stats.userValueView.getText().toString().endsWith("(51%)"));
        assertTrue(stats.serviceValueView.getText().toString().endsWith("(30%)"));
        assertTrue(stats.dnsValueView.getText().toString().endsWith("(19%)"));

        // No traffic at all reads as 100% user.
        stats.trafficStatsProvider = () -> new TrafficStats(0L, 0L, 0L, 0L, 0L);
        stats.updateStats();
        assertTrue(stats.userValueView.getText().toString().endsWith("(100%)"));
        // All-zero counters still give four chart entries.
        assertEquals(4, stats.trafficChart.getData().getDataSet().getEntryCount());
    }
}
