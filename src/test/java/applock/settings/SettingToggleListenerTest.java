package applock.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.debug.LoggingFragment;

/** The debug log-level boost switch flips the stored flag each time it is toggled. */
@RunWith(RobolectricTestRunner.class)
public class SettingToggleListenerTest {

    @Test
    public void boostSwitchFlipsTheStoredFlag() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoggingFragment page = new LoggingFragment(); // a page of the debug screen; a plain host stands in
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        Switch boost = (Switch) page.binding.logLevelBoostSwitch;
        assertFalse(page.iplirPrefs.isLogLevelBoost());
        boost.performClick();
        assertTrue(page.iplirPrefs.isLogLevelBoost());
        boost.performClick();
        assertFalse(page.iplirPrefs.isLogLevelBoost());
    }
}
