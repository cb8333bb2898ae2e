/*
 * Fills the core's export database through an injected ExportDatabaseNativeProxy, reloads the
 * profile manager, and reads the profile activity's text views. A second test opens the screen
 * with nothing loaded and expects the error panel. AppInjectorHolder.instance is cleared before
 * each test so each builds its own injector. In the first test the order matters: inject the
 * proxy, write the rows, reload the profile, and only then launch the screen.
 */
package ru.meldator.vipnetandroidclient.ui.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di.AppStartup;
import app.di3.AppInjectorHolder;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.provider.ExportDatabaseNativeProxy;
import start.KeysInstalled;
import start.Launch;

/** The profile screen shows the profile loaded from the core's export database (node, network, licence, privilege), or an error without one. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
    }

    /**
     * Reads a view's current text as a String. It throws ClassCastException if the id does not
     * name a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileFromTheExportDatabaseIsShown() throws Exception {
        KeysInstalled.readyDevice();
        // the core writes its rows into its export database through this proxy, then the service reloads the profile
        ExportDatabaseNativeProxy core = new ExportDatabaseNativeProxy();
        // Injected before execute, so the rows go through the proxy the DI container hands out.
        CaltaLioClientApp.getDi().injectExportDatabaseNativeProxy(core);
        // The own node 1A0E000A and its coordinator 1A0E0001 both appear in NodeInfo. The expected
        // texts below, such as the host name Office-12 and the network name Main, come from these
        // rows.
        core.execute(new String[] {
                "INSERT INTO ClientInfo VALUES ('1A0E000A', '4.0', 0, 1700000000, 'Main', 0, 'Ivan Petrov')",
                "INSERT INTO NodeInfo (_id, Name, Address, CoordinatorId, TcpTunnelPort, Broadcast, HaveKeys)"
                        + " VALUES ('1A0E000A', 'Office-12', '10.0.0.5', '1A0E0001', 0, 0, 1), ('1A0E0001', 'Coord-1', '10.0.0.1', '1A0E0001', 0, 0, 1)",
                "INSERT INTO NodeTask VALUES ('1A0E000A', 23, 32)"});
        // Reloaded by hand so that the screen launched next finds the profile already built from
        // these rows.
        AppStartup.getProfileManager().reload();

        Activity screen = Launch.start(new Intent(app, ProfileActivity.class));
        assertEquals("Office-12", text(screen, R.id.host_name));
        assertEquals("1A0E000A", text(screen, R.id.host_id_view));
        assertEquals("Main (6670)", text(screen, R.id.network_name_view));
        assertEquals(app.getString(R.string.profile_license_is_unlimited), text(screen, R.id.license_expire_view));
        assertEquals(app.getString(R.string.privilege_level_maximum), text(screen, R.id.privilege_level_view));
        assertEquals(View.GONE, screen.findViewById(R.id.error_panel).getVisibility());
    }

    @Test
    public void withoutAProfileALoadingErrorIsShown() throws Exception {
        // With neither readyDevice nor rows, the screen has no profile to show.
        Activity screen = Launch.start(new Intent(app, ProfileActivity.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_panel).getVisibility());
        assertEquals(app.getString(R.string.profile_loading_error), text(screen, R.id.profile_error_message));
    }
}
