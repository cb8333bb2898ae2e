/*
 * Checks how the app reacts to system broadcasts under Robolectric. One test sends a time-zone
 * broadcast addressed to the package and idles the main looper, so that the receiver declared in
 * the manifest runs. The other test calls ScreenReceiver directly, then checks the lastActiveUser
 * time in the AppSettings preferences and the services it started. The injector holder is reset
 * before each test.
 */
package ru.meldator.vipnetandroidclient.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.core.PreferencesStore;
import app.di3.AppInjectorHolder;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.services.UpgradeSoftService;

/** System broadcasts: a new time zone is stored; screen off records when the user left, unlocking clears it and checks for upgrades. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
    }

    @Test
    public void timeZoneChangeIsStoredByTheManifestReceiver() {
        PreferencesStore store = CaltaLioClientApp.getDi().preferencesStore();
        // Seeds a different zone first, so the assertion shows that the broadcast value replaced
        // it.
        store.setTimeZone("Europe/Moscow");
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra(Intent.EXTRA_TIMEZONE, "Asia/Omsk")
                .setPackage(app.getPackageName()));
        // The broadcast is only queued on the main looper; without idling it, the receiver would
        // not have run before the assertion.
        ShadowLooper.idleMainLooper();
        assertEquals("Asia/Omsk", store.getTimeZone(null));
    }

    @Test
    public void screenOffStoresTheTimeAndUserPresentClearsItAndChecksUpgrades() {
        AppSettings settings = CaltaLioClientApp.getDi().appSettings();
        ScreenReceiver receiver = new ScreenReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // Screen off stores a positive time under lastActiveUser.
        assertTrue(settings.prefs.getLong("lastActiveUser", 0) > 0);

        // Forgets the services started so far, so the search below sees only those started by the
        // user-present event.
        Shadows.shadowOf(app).clearStartedServices();
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        // The default of -1 means this passes only if the key is written as 0, not removed.
        assertEquals(0, settings.prefs.getLong("lastActiveUser", -1));
        Intent check = null;
        // Drains every started service and keeps the last UpgradeSoftService intent, so other
        // services started alongside it do not break the check.
        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (UpgradeSoftService.class.getName().equals(started.getComponent().getClassName())) check = started;
        }
        assertNotNull("no upgrade check started", check);
        assertEquals("UpgradeSoftService.CHECK_NEW_UPGRADES_ACTION", check.getAction());
    }
}
