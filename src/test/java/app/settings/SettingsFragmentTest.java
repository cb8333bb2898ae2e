package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di3.AppInjectorHolder;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.settings.SettingsActivity;
import start.Launch;

/** The settings screen: the extended-log switch writes log level 5 or 0; with no keys the screen-lock entry is hidden. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Screens reach the DI graph through the static injector; a fresh process (as on a device) has none from an earlier test's app. */
    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null;
        AppInjectorHolder.injector = null;
    }

    @Test
    public void extendedLogSwitchWritesDebugLevelAndLockEntryNeedsKeys() throws Exception {
        AppSettings settings = CaltaLioClientApp.getDi().getIplirPrefs();
        Activity activity = Launch.start(new Intent(ctx, SettingsActivity.class));
        CompoundButton extendedLog = activity.findViewById(R.id.extended_log_switch);
        assertFalse(extendedLog.isChecked());

        extendedLog.performClick();
        assertEquals(5, settings.getDebugPrintLevel());
        extendedLog.performClick();
        assertEquals(0, settings.getDebugPrintLevel());
        assertEquals(View.GONE, activity.findViewById(R.id.app_screen_lock).getVisibility());
    }
}
