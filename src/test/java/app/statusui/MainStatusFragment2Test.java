package app.statusui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.connection.ServiceState;
import app.core.PreferencesStore;
import app.di3.AppInjectorHolder;
import app.settings2.AppPaths;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.main.MainActivity;
import ru.meldator.vipnetandroidclient.ui.password.PasswordActivity;
import start.Launch;

/** The main status screen shows "disconnected" with keys installed, and turning on without a password asks for one. */
@RunWith(RobolectricTestRunner.class)
public class MainStatusFragment2Test {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Keys installed (the key files the app checks for), licence accepted, VPN ready. */
    private void installKeys() throws Exception {
        AppPaths paths = CaltaLioClientApp.getDi().getAppPaths();
        for (String name : new String[]{paths.getDstDir() + "meldator.re", paths.getUserDir() + "key_disk/dom/cur_pers",
                paths.getIpliradrPath(), paths.getDstDir() + "d_station/key_info.aps"}) {
            File f = new File(name);
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        // The licence file: line 12 holds the expiry date, "-" for none.
        StringBuilder licence = new StringBuilder();
        for (int i = 1; i < 12; i++) licence.append("line").append(i).append('\n');
        Files.write(Paths.get(paths.getDstDir() + "meldator.re"), licence.append("-\n").toString().getBytes());
        PreferencesStore.prefs.edit().putBoolean("licenseAcceptedPref", true).commit();
        CaltaLioClientApp.getDi().getStatusStore().setStatus(ServiceState.READY);
    }

    /** Screens reach the DI graph through the static injector; a fresh process (as on a device) has none from an earlier test's app. */
    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null;
        AppInjectorHolder.injector = null;
    }

    @Test
    public void showsDisconnectedAndTurnOnWithoutPasswordOpensPasswordScreen() throws Exception {
        installKeys();
        Activity main = Launch.start(new Intent(ctx, MainActivity.class));
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(Launch.screenText(main).contains(ctx.getString(R.string.main_status_disconnected)));

        main.findViewById(R.id.turn_on_button).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
    }
}
