/*
 * Launches the main activity on a prepared device, taps the network panel, and checks that a
 * traffic-statistics dialog fragment is added and showing. The dialog is found in the child
 * fragment manager of the fragment tagged main_fragment, under the tag traffic_stats_info, so both
 * tags must match those the screen uses.
 */
package ru.meldator.vipnetandroidclient.ui.main.status.network;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.main.MainActivity;
import start.KeysInstalled;
import start.Launch;

/** The status screen's network panel opens the traffic statistics when tapped. */
@RunWith(RobolectricTestRunner.class)
public class NetworkInfoFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installedKeysAndAcceptedLicence() throws Exception {
        KeysInstalled.readyDevice();
    }

    @Test
    public void tappingThePanelOpensTrafficStatistics() throws Exception {
        FragmentActivity main = (FragmentActivity) Launch.start(new Intent(app, MainActivity.class));

        main.findViewById(R.id.network_info_layout).performClick();
        // A fragment transaction committed by the tap runs on the main looper, so the looper is
        // run here before the lookup.
        ShadowLooper.idleMainLooper();
        Fragment panels = main.getSupportFragmentManager().findFragmentByTag("main_fragment");
        DialogFragment stats = (DialogFragment) panels.getChildFragmentManager().findFragmentByTag("traffic_stats_info");
        // Checked first so that a missing dialog fails as a plain assertion, not as a
        // NullPointerException on getDialog.
        assertNotNull(stats);
        assertTrue(stats.getDialog().isShowing());
    }
}
