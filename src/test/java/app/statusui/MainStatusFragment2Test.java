/*
 * Drives MainActivity end to end. installKeys creates the key files and a licence file under
 * AppPaths, marks the licence accepted and sets READY, and each test then opens the screen through
 * Launch.start. In the password flow, the test fills in PasswordActivity and feeds its result back
 * into MainActivity with receiveResult. awaitStatus then blocks on the status store's change
 * stream until the wanted state arrives. Tests that need the VPN create the service themselves and
 * destroy it at the end. The Before hook clears the static injector so that screens bind to the
 * current test's application.
 */
package app.statusui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import app.connection.ServiceState;
import app.core.PreferencesStore;
import app.di3.AppInjectorHolder;
import app.settings2.AppPaths;
import ru.meldator.vipnetandroid.core.CaltaLioCoreImpl;
import ru.meldator.vipnetandroid.core.CoreNativeLibrary;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;
import ru.meldator.vipnetandroidclient.ui.main.MainActivity;
import ru.meldator.vipnetandroidclient.ui.password.PasswordActivity;
import start.Launch;

/**
 * The main status screen: turning on asks the VPN password (again after a wrong one), the right one runs the VPN,
 * turning off stops it; in debug mode its menu checks for updates.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStatusFragment2Test {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Keys installed (the key files the app checks for), licence accepted, VPN ready. */
    private void installKeys() throws Exception {
        AppPaths paths = CaltaLioClientApp.getDi().getAppPaths();
        // These four paths make up the installed keys the app checks for; each is created empty,
        // and the first is rewritten below as the licence file.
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
        // Writes the acceptance preference directly, so the licence counts as accepted without
        // going through its screen.
        PreferencesStore.prefs.edit().putBoolean("licenseAcceptedPref", true).commit();
        // READY is the service state that the screen under test starts from.
        CaltaLioClientApp.getDi().getStatusStore().setStatus(ServiceState.READY);
    }

    /** Screens reach the DI graph through the static injector; a fresh process (as on a device) has none from an earlier test's app. */
    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null;
        AppInjectorHolder.injector = null;
    }

    /** Types the password into the password screen the intent opens and logs on; the screen's result code. */
    private int enterPassword(Intent passwordScreen, String password) throws Exception {
        Activity screen = Launch.start(passwordScreen);
        ((EditText) screen.findViewById(R.id.password_field)).setText(password);
        screen.findViewById(R.id.logon_button).performClick();
        // Runs any main-thread work posted by the logon click, so the result code is set before it
        // is read.
        ShadowLooper.idleMainLooper();
        // The caller forwards this code to MainActivity through receiveResult, which delivers it
        // as an activity result.
        return Shadows.shadowOf(screen).getResultCode();
    }

    private void awaitStatus(ServiceState expected) {
        // Waits for the first change event whose target is the expected state and fails with a
        // timeout after 20 seconds.
        CaltaLioClientApp.getDi().getStatusStore().observeStatusChanges().filter(e -> e.to == expected).firstOrError()
                .timeout(20, TimeUnit.SECONDS).blockingGet();
    }

    @Test
    public void turnOnAsksThePasswordUntilRightThenTheVpnRunsAndTurnOffStopsIt() throws Exception {
        installKeys();
        // Stores the locale-based hash of the password that logon is checked against, so "Secret1"
        // below passes and "wrong" does not.
        CaltaLioClientApp.getDi().getPreferencesStore().setSecret(Utils.getHashByLocale("Secret1")); // the key password
        ShadowVpnService.setPrepareResult(null); // VPN permission granted earlier
        // Only create is called on the service; it stays alive through the test and is destroyed
        // at the end.
        ServiceController<CaltaLioService> service = Robolectric.buildService(CaltaLioService.class).create(); // the app's
        Activity main = Launch.start(new Intent(ctx, MainActivity.class));
        assertEquals(MainActivity.class, main.getClass());
        // With keys installed and the status READY, the screen opens in the disconnected state.
        assertTrue(Launch.screenText(main).contains(ctx.getString(R.string.main_status_disconnected)));

        main.findViewById(R.id.turn_on_button).performClick();
        // The click doesn't connect by itself; it starts the password screen, taken here from the
        // shadow's queue of started activities.
        Intent asked = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), asked.getComponent().getClassName());
        // The wrong password's result code goes back to MainActivity, which answers by starting
        // the password screen again.
        Shadows.shadowOf(main).receiveResult(asked, enterPassword(asked, "wrong"), null);
        ShadowLooper.idleMainLooper();
        Intent again = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), again.getComponent().getClassName());

        // The right password's result makes MainActivity start the VPN, and RUNNING arrives
        // asynchronously, so it is awaited.
        Shadows.shadowOf(main).receiveResult(again, enterPassword(again, "Secret1"), null);
        awaitStatus(ServiceState.RUNNING);
        // Turning off brings the status back to READY, the state installKeys began from.
        main.findViewById(R.id.turn_off_button).performClick();
        awaitStatus(ServiceState.READY);
        service.destroy();
    }

    @Test
    public void theScreenComesBackAfterAPause() throws Exception {
        installKeys();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().resume(); // another window covered it for a moment
        // Runs the work posted on resume so the text check sees the screen as it stands after
        // coming back.
        ShadowLooper.idleMainLooper();
        assertTrue(Launch.screenText(main.get()).contains(ctx.getString(R.string.main_status_disconnected)));
    }

    @Test
    public void checkForUpdatesIsOfferedInDebugModeAndMakesTheCoreConnectMftp() throws Exception {
        installKeys();
        // Set before the screen is launched, so its options menu shows the check-for-updates item.
        CaltaLioClientApp.getDi().getFeatureFlags().setDebugMode(true);
        ServiceController<CaltaLioService> service = Robolectric.buildService(CaltaLioService.class).create(); // the app's
        Activity main = Launch.start(new Intent(ctx, MainActivity.class));
        MenuItem check = Shadows.shadowOf(main).getOptionsMenu().findItem(R.id.action_check_updates);
        assertTrue(check.isVisible());

        // Selecting through onMenuItemSelected goes through the activity's normal menu dispatch,
        // the same path a tap would take.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, check);
        CoreNativeLibrary core = ((CaltaLioCoreImpl) CaltaLioClientApp.getDi().getCoreSettings()).lib;
        // The core connects asynchronously; this loop polls up to 100 times at 50 ms, about 5
        // seconds, and the assert below reports a timeout.
        for (int i = 0; i < 100 && !core.isMftpRunning(); i++) Thread.sleep(50);
        assertTrue(core.isMftpRunning());
        service.destroy();
    }
}
