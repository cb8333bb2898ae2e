/*
 * Starts the main activity on a device prepared by KeysInstalled.readyDevice and clicks its drawer
 * buttons, checking through Robolectric's shadow which activity each click asked to start. The
 * about and settings clicks are judged only by the intents they queue. The debug test goes
 * further: it starts the queued intent with Launch.start and checks that the debug activity stays
 * open. It sets the debug flag on the DI container's feature flags before the launch, so the flag
 * is already in place when the main screen is built.
 */
package ru.meldator.vipnetandroidclient.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.about.AboutActivity;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;
import ru.meldator.vipnetandroidclient.ui.settings.SettingsActivity;
import start.KeysInstalled;
import start.Launch;

/** The main screen's drawer opens the about and settings screens, and in developer mode the debug pages. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerFragmentTest {
    /**
     * The current test's Robolectric application, used as the context for each Intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installedKeysAndAcceptedLicence() throws Exception {
        KeysInstalled.readyDevice();
    }

    @Test
    public void drawerButtonsOpenAboutAndSettings() throws Exception {
        Activity main = Launch.start(new Intent(app, MainActivity.class));
        // Checks that the prepared device really lands on the main screen and is not routed to
        // some other activity first.
        assertEquals(MainActivity.class, main.getClass());
        View settings = main.findViewById(R.id.settings_button);
        assertEquals(View.VISIBLE, settings.getVisibility());

        main.findViewById(R.id.about_button).performClick();
        // getNextStartedActivity removes and returns the oldest queued intent, so the about click
        // must be read before the settings click queues its own.
        assertEquals(AboutActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        settings.performClick();
        assertEquals(SettingsActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugEntryInDeveloperModeOpensTheDebugPages() throws Exception {
        CaltaLioClientApp.getDi().getFeatureFlags().setDebugMode(true);
        Activity main = Launch.start(new Intent(app, MainActivity.class));
        main.findViewById(R.id.debug_button).performClick();
        // The debug click only queues an intent. Starting it here runs the debug activity's own
        // creation, which must not finish the activity.
        Activity debug = Launch.start(Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals(DebugActivity.class, debug.getClass());
        assertFalse(debug.isFinishing());
    }
}
