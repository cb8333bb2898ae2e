/*
 * Checks the traffic statistics viewer in two steps. Opening it through the diagnostics controller
 * on a fresh debug screen only shows an N/A toast. DebugTrafficStatisticsFragment.show then puts
 * the viewer into the screen's container with the core's statistics text and its title.
 */
package app.debug;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;

/** Traffic statistics: "N/A" before the VPN has settings; the viewer shows the core's statistics text. */
@RunWith(RobolectricTestRunner.class)
public class DebugTrafficStatisticsFragmentTest {
    @Test
    public void statisticsNeedSettingsAndShowTheCoreText() {
        DebugActivity activity = DebugScreen.controller().get();
        ((DiagnosticsHost) activity).getController().openTrafficStatistics();
        // A fresh debug screen has no VPN settings yet, so the controller answers with this toast
        // instead of opening the viewer.
        assertEquals("N/A", ShadowToast.getTextOfLatestToast());

        // Calling show directly opens the viewer even though the controller path above only
        // produced a toast.
        DebugTrafficStatisticsFragment.show(activity);
        DebugTrafficStatisticsFragment page = (DebugTrafficStatisticsFragment) DebugScreen.shown(activity);
        TextView text = page.requireView().findViewById(R.id.text_view);
        // The text is compared with what the core returns at that moment, so the test does not fix
        // its content.
        assertEquals(CaltaLioClientApp.getDi().getCoreSettings().getTrafficStatistics(), text.getText().toString());
        assertEquals(activity.getString(R.string.debug_traffic_statistics_title),
                ((androidx.appcompat.widget.Toolbar) page.requireView().findViewById(R.id.toolbar)).getTitle().toString());
    }
}
