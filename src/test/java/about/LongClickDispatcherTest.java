/*
 * Starts the debug access-control screen with the core's mode set to block list, then long-presses
 * its edit button twice. The first press must mark setting 3 as overridden while the mode stays
 * BLOCK_LIST. The second press must clear the override again, so a long press acts as a toggle.
 */
package about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.connection.FilterMode;
import app.di2.AppComponent;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;
import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchAppsAccessControlFragment;
import start.Launch;

/** On the debug access-control switch, a long press on edit flips the mode's override flag and keeps the mode. */
@RunWith(RobolectricTestRunner.class)
public class LongClickDispatcherTest {
    @Test
    public void longPressOnEditFlipsAccessModeOverrideAndKeepsMode() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppComponent di = CaltaLioClientApp.getDi();
        AppSettings settings = di.getCoreApi();
        // Set before the fragment is created, so the block-list radio button should already be
        // checked when the screen first binds.
        settings.setAppAccessControlMode(FilterMode.BLOCK_LIST, false);

        FragmentActivity debug = (FragmentActivity) Launch.start(new Intent(ctx, DebugActivity.class));
        debug.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new DebugSwitchAppsAccessControlFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        // Confirms that the screen read the mode set above.
        assertTrue(((RadioButton) debug.findViewById(R.id.app_access_control_mode_blacklist)).isChecked());

        debug.findViewById(R.id.edit_button).performLongClick();
        assertTrue(settings.isSettingOverride(3));
        assertEquals(FilterMode.BLOCK_LIST, settings.getAccessControlMode());
        debug.findViewById(R.id.edit_button).performLongClick();
        assertFalse(settings.isSettingOverride(3));
    }
}
