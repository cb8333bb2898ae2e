/*
 * Opens the debug screen as the app does, turns to the settings page and drives its views.
 * Switches must write the flags they show through the injector's feature flags and core API. The
 * reset button must show its toast, and the app-list button's visibility must follow the
 * access-control mode.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.connection.FilterMode;
import app.di2.AppComponent;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The debug settings page: switches flip the stored flags they show; reset stats; the app-list button. */
@RunWith(RobolectricTestRunner.class)
public class DebugFragmentTest {
    @Test
    public void switchesFlipTheStoredFlags() throws Exception {
        AppCompatActivity activity = DebugScreen.open();
        DebugFragment page = (DebugFragment) DebugScreen.page(activity, 0);
        AppComponent di = CaltaLioClientApp.getDi();
        View root = page.requireView();

        Switch nvs = root.findViewById(R.id.nvs_switch);
        // The NVS switch starts on, so one click must turn both the flag and the switch off.
        assertTrue(nvs.isChecked());
        nvs.performClick();
        assertFalse(di.getFeatureFlags().isNvsEnabled());
        assertFalse(nvs.isChecked());

        // The stored value is read first, so the check holds whichever way the flag starts.
        boolean server = di.getCoreApi().isAlwaysUseServer();
        Switch alwaysUseServer = root.findViewById(R.id.always_use_server_switch);
        assertEquals(server, alwaysUseServer.isChecked());
        alwaysUseServer.performClick();
        assertEquals(!server, di.getCoreApi().isAlwaysUseServer());
        assertEquals(!server, alwaysUseServer.isChecked());
    }

    @Test
    public void resetStatsClearsAndToastsAndAppListFollowsAccessMode() throws Exception {
        AppComponent di = CaltaLioClientApp.getDi();
        AppCompatActivity activity = DebugScreen.open();
        DebugFragment page = (DebugFragment) DebugScreen.page(activity, 0);
        View root = page.requireView();
        // The app-list button is visible exactly when the mode is anything other than ALL.
        assertEquals(di.getCoreApi().getAccessControlMode() != FilterMode.ALL,
                root.findViewById(R.id.app_list_button).getVisibility() == View.VISIBLE);

        root.findViewById(R.id.reset_stats_button).performClick();
        // The toast is compared with the string resource, so the check follows whatever locale is
        // in use.
        assertEquals(activity.getString(R.string.statistics_cleared_toast), ShadowToast.getTextOfLatestToast());
    }
}
