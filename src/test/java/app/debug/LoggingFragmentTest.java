/*
 * Contains two tests on page index 1 of the debug screen, each reading and changing a value in the
 * app's dependency graph through the page's widgets. The first test checks that the level label
 * starts at the core's current debug print level, and that moving the seek bar updates both the
 * core value and the label. The second checks that the crash-handler switch mirrors the feature
 * flag and that one click inverts both. Both tests compare against values read at run time, not
 * fixed defaults.
 */
package app.debug;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.settings2.FeatureFlags;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The debug logging page: the level bar stores the debug print level; the crash handler switch flips its flag. */
@RunWith(RobolectricTestRunner.class)
public class LoggingFragmentTest {
    @Test
    public void levelBarStoresAndShowsDebugPrintLevel() throws Exception {
        AppCompatActivity activity = DebugScreen.open();
        LoggingFragment page = (LoggingFragment) DebugScreen.page(activity, 1);
        SeekBar bar = page.requireView().findViewById(R.id.debug_level_seekbar);
        TextView value = page.requireView().findViewById(R.id.debug_level_value);
        assertEquals(String.valueOf(CaltaLioClientApp.getDi().getCoreApi().getDebugPrintLevel()), value.getText().toString());

        // SeekBar.setProgress from code still calls the change listener (with fromUser false). The
        // level reaching the core therefore shows that the page acts on non-user changes too.
        bar.setProgress(7);
        assertEquals(7, CaltaLioClientApp.getDi().getCoreApi().getDebugPrintLevel());
        assertEquals("7", value.getText().toString());
    }

    @Test
    public void crashHandlerSwitchShowsAndFlipsTheCrashHandlerFlag() throws Exception {
        AppCompatActivity activity = DebugScreen.open();
        LoggingFragment page = (LoggingFragment) DebugScreen.page(activity, 1);
        FeatureFlags flags = CaltaLioClientApp.getDi().getFeatureFlags();
        // The starting value is captured rather than assumed, so the test holds whichever value
        // the flag starts with.
        boolean before = flags.isCrashHandlerEnabled();
        Switch crashHandler = page.requireView().findViewById(R.id.crash_handler_switch);
        assertEquals(before, crashHandler.isChecked());

        crashHandler.performClick();
        assertEquals(!before, flags.isCrashHandlerEnabled());
        assertEquals(!before, crashHandler.isChecked());
    }
}
