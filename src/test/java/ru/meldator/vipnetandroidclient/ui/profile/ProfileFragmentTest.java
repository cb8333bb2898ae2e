package ru.meldator.vipnetandroidclient.ui.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di.AppStartup;
import app.di.ProfileInformation;
import app.di3.AppInjectorHolder;
import ru.meldator.caltalio.dst.ap.PrivilegeLevel;
import ru.meldator.vipnetandroidclient.R;
import start.Launch;

/** The profile screen shows the loaded profile's node, network, licence and privilege, or an error without one. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loadedProfileIsShown() throws Exception {
        ProfileInformation info = new ProfileInformation();
        info.pointName = "Office-12";
        info.pointId = "0x1a0e000a";
        info.networkName = "Main";
        info.networkNumber = "6670";
        info.taskIds = Collections.emptyList();
        info.privilegeLevel = PrivilegeLevel.MAXIMUM;
        AppStartup.getProfileManager().profile = info;

        Activity screen = Launch.start(new Intent(app, ProfileActivity.class));
        assertEquals("Office-12", text(screen, R.id.host_name));
        assertEquals("0x1a0e000a", text(screen, R.id.host_id_view));
        assertEquals("Main (6670)", text(screen, R.id.network_name_view));
        assertEquals(app.getString(R.string.profile_license_is_unlimited), text(screen, R.id.license_expire_view));
        assertEquals(app.getString(R.string.privilege_level_maximum), text(screen, R.id.privilege_level_view));
        assertEquals(View.GONE, screen.findViewById(R.id.error_panel).getVisibility());
    }

    @Test
    public void withoutAProfileALoadingErrorIsShown() throws Exception {
        AppStartup.getProfileManager().profile = null;
        Activity screen = Launch.start(new Intent(app, ProfileActivity.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_panel).getVisibility());
        assertEquals(app.getString(R.string.profile_loading_error), text(screen, R.id.profile_error_message));
    }
}
