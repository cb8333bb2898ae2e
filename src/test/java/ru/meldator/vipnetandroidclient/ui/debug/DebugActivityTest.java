/*
 * Opens DebugActivity, whose ViewPager2 must hold four pages, and reaches a switch row by moving
 * the pager, then looking up the page fragment by tag and the row fragment inside it. Clicking the
 * switch twice must turn the stored DNS-logging flag in AppSettings on and then off. The second
 * test only checks that a screen opened with a policies action is not finishing.
 */
package ru.meldator.vipnetandroidclient.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Switch;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.di3.AppInjectorHolder;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import start.Launch;

/**
 * The debug screen's switch rows flip the stored core flags, starting from the stored value; opened with a policies
 * recovery password while none is stored, it still opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
    }

    @Test
    public void dnsQueryLoggingSwitchFlipsTheStoredFlag() throws Exception {
        AppSettings settings = CaltaLioClientApp.getDi().appSettings();
        FragmentActivity debug = (FragmentActivity) Launch.start(new Intent(app, DebugActivity.class));
        androidx.viewpager2.widget.ViewPager2 pager = debug.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getItemCount());

        pager.setCurrentItem(1, false); // the logging page holds the row
        // Lets the pager build the newly selected page before its fragment is looked up.
        ShadowLooper.idleMainLooper();
        // The lookup relies on the page fragment being tagged "f1", and on the row fragment's root
        // view being the Switch itself.
        Switch toggle = (Switch) debug.getSupportFragmentManager().findFragmentByTag("f1")
                .getChildFragmentManager().findFragmentById(R.id.logDnsQueriesFragment).requireView();
        assertEquals(app.getString(R.string.debug_logDnsQueries), toggle.getText().toString());
        // Unchecked at first because the stored flag is false in this fresh app.
        assertFalse(toggle.isChecked());

        toggle.performClick();
        ShadowLooper.idleMainLooper();
        // Each click writes through to AppSettings once the looper runs; two clicks return the
        // flag to false.
        assertTrue(settings.isLogDnsQueries());
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(settings.isLogDnsQueries());
    }

    @Test
    public void policiesActionWithNoStoredRecoveryPasswordStillOpens() throws Exception {
        // The action carries a policies marker and a recovery password after a colon; none is
        // stored, and the screen must still stay open.
        FragmentActivity debug = (FragmentActivity) Launch.start(new Intent(app, DebugActivity.class).setAction("POLICIES:recovery1"));
        assertFalse(debug.isFinishing());
    }
}
