/*
 * Drives the per-app list through the DI graph: the access-control mode is set in AppSettings, the
 * fragment is shown over a started DebugActivity and the main looper is drained, then the label
 * text and the effect of a long press on PackageFilterSwitch are checked.
 */
package app.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.connection.FilterMode;
import app.di2.AppComponent;
import app.settings2.PackageFilterSwitch;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;
import start.Launch;

/** The per-app list opened from the debug screen names the allow-list mode; a long press on edit flips the global state. */
@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {
    @Test
    public void allowListModeIsLabelledAndLongPressOnEditTogglesGlobalEnabled() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppComponent di = CaltaLioClientApp.getDi();
        AppSettings settings = di.getCoreApi();
        // Set before the fragment is shown, so its label reflects ALLOW_LIST.
        settings.setAppAccessControlMode(FilterMode.ALLOW_LIST, false);

        FragmentActivity debug = (FragmentActivity) Launch.start(new Intent(ctx, DebugActivity.class));
        AppListFragment.show(debug);
        // Fragment transactions run on the main looper; without idling, the views looked up below
        // would not exist yet.
        ShadowLooper.idleMainLooper();

        TextView label = debug.findViewById(R.id.app_list_label);
        assertEquals(ctx.getString(R.string.debug_app_access_control_mode_whitelist_title), label.getText().toString());

        PackageFilterSwitch filter = di.getNetworkApi();
        // Compared with the earlier value rather than a fixed one, so the test holds whichever
        // state the switch starts in.
        boolean before = filter.isActive();
        debug.findViewById(R.id.app_list_edit_button).performLongClick();
        assertNotEquals(before, filter.isActive());
    }
}
