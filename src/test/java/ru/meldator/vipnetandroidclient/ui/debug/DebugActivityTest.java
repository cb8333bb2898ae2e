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

/** The debug screen's switches flip the stored core flags, starting from the stored value. */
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
        assertEquals(4, ((androidx.viewpager2.widget.ViewPager2) debug.findViewById(R.id.pager)).getAdapter().getItemCount());

        DebugSwitchLogDnsQueriesFragment row = new DebugSwitchLogDnsQueriesFragment();
        debug.getSupportFragmentManager().beginTransaction().add(android.R.id.content, row).commitNow();
        Switch toggle = (Switch) row.getView();
        assertEquals(app.getString(R.string.debug_logDnsQueries), toggle.getText().toString());
        assertFalse(toggle.isChecked());

        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isLogDnsQueries());
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(settings.isLogDnsQueries());
    }
}
