/*
 * Hosts the access-control fragment in a bare AppCompatActivity and checks its radio group both
 * ways. The button checked at start must match the mode stored in AppSettings, and each click must
 * write the matching FilterMode back. The same AppSettings object from the injector is read before
 * and after the clicks.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.connection.FilterMode;
import app.di2.AppComponent;
import app.di3.AppInjectorHolder;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchAppsAccessControlFragment;

/** The apps access-control row: the stored mode is preselected and a chosen mode goes to the core's settings. */
@RunWith(RobolectricTestRunner.class)
public class AccessControlCheckedListenerTest {
    @Test
    public void chosenModeIsStoredAsCoreSetting() {
        AppInjectorHolder.instance = null; // a fresh process has no injector yet (Robolectric keeps statics)
        AppComponent di = CaltaLioClientApp.getDi();
        AppSettings settings = di.getCoreApi();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before the fragment is added, so its views inflate under an AppCompat
        // theme.
        activity.setTheme(R.style.Theme_AppCompat_Light);
        DebugSwitchAppsAccessControlFragment fragment = new DebugSwitchAppsAccessControlFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Maps the stored mode to its radio id: ALL to none, ALLOW_LIST to whitelist, anything
        // else to blacklist. The check then holds whatever mode was stored.
        int stored = settings.getAccessControlMode() == FilterMode.ALL ? R.id.app_access_control_mode_none
                : settings.getAccessControlMode() == FilterMode.ALLOW_LIST ? R.id.app_access_control_mode_whitelist
                : R.id.app_access_control_mode_blacklist;
        assertTrue(((RadioButton) fragment.requireView().findViewById(stored)).isChecked());

        fragment.requireView().findViewById(R.id.app_access_control_mode_whitelist).performClick();
        assertEquals(FilterMode.ALLOW_LIST, settings.getAccessControlMode());
        // Clicking none after whitelist shows the listener writes ALL as well, not only the list
        // modes.
        fragment.requireView().findViewById(R.id.app_access_control_mode_none).performClick();
        assertEquals(FilterMode.ALL, settings.getAccessControlMode());
    }
}
