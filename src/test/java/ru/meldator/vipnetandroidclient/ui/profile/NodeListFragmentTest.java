/*
 * Opens the profile screen, picks the regulation-check menu item, and presses the check button of
 * the fragment it shows twice. The test registers itself on Analytics.getDefault() around both
 * runs and counts RegulationsStatusEvent deliveries in onEvent. The second run must bring exactly
 * as many events as the first. runAndWait treats a run as over when the button is enabled again
 * and the static running flag is clear.
 */
package ru.meldator.vipnetandroidclient.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.integrity.RegulationCheckType;
import app.integrity.RegulationsStatusEvent;
import app.key.Analytics;
import ru.meldator.vipnetandroidclient.R;
import start.KeysInstalled;
import start.Launch;

/** The regulation self-checks from the profile menu run, give the button back when done, and run again. */
@RunWith(RobolectricTestRunner.class)
public class NodeListFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * volatile so the test thread sees increments made by whichever thread delivers the events.
     */
    private volatile int events;

    /** Called by the event bus (greenrobot EventBus 2 finds subscribers by the name onEvent). */
    public void onEvent(RegulationsStatusEvent event) {
        events++;
    }

    private static void runAndWait(View button) throws InterruptedException {
        button.performClick();
        // Up to 100 rounds of 50 ms, about 5 s. Nothing is asserted here; the caller checks the
        // button afterwards.
        for (int i = 0; i < 100 && !(button.isEnabled() && !RegulationCheckType.running); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void checksRunTwice() throws Exception {
        KeysInstalled.readyDevice();
        FragmentActivity profile = (FragmentActivity) Launch.start(new Intent(app, ProfileActivity.class));
        Shadows.shadowOf(profile).clickMenuItem(R.id.action_reglament_check);
        ShadowLooper.idleMainLooper();
        NodeListFragment checks = (NodeListFragment) profile.getSupportFragmentManager().findFragmentById(R.id.profile_container);
        View button = checks.requireView().findViewById(R.id.reglament_check_button);

        // Registered after the screen is open and before the first run, so only the two runs'
        // events are counted.
        Analytics.getDefault().register(this);
        runAndWait(button);
        assertTrue(button.isEnabled());
        assertEquals(3, RegulationCheckType.INTEGRITY_CHECK.check.state); // passed
        int firstRun = events;
        runAndWait(button);
        Analytics.getDefault().unregister(this);
        assertTrue(button.isEnabled());
        // For example, 4 events in the first run must make 8 in all after the second.
        assertEquals(2 * firstRun, events);
    }
}
