/*
 * Checks what the Application did while Robolectric created it before each test, then drives more
 * of the startup path by hand. The first test reads what that start left behind: the requested VPN
 * service start and the alarms recorded by the shadow AlarmManager. The second posts events on the
 * default EventBus and counts notifications on the shadow NotificationManager. The third seeds the
 * stored version and upgrade level, builds a second component graph the way the Application does,
 * runs its startup checks, and expects the level to move from 30 to 32.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.audit.IntegrityFailEvent;
import app.audit.LicenseNotificationEvent;
import app.connection.ServiceState;
import app.core.PreferencesStore;
import app.di2.AppComponentImpl;
import app.di2.ConfigHolder;
import app.di4.ContextModule;
import app.settings2.StatusStore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import start.KeysInstalled;

/** The app's startup checks (run by the Application) and the event-bus notifications they register for. */
@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {
    /**
     * This is Robolectric's application for the test. Its shadow records started services and
     * scheduled alarms.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startWithoutKeysStartsTheVpnServiceAndSchedulesFourAlarms() {
        StatusStore status = CaltaLioClientApp.getDi().getStatusStore();
        // No keys: no earlier status is resumed (UNKNOWN, later NO_DST).
        assertTrue(EnumSet.of(ServiceState.UNKNOWN, ServiceState.NO_DST).contains(status.getMainStatus()));

        // getNextStartedService returns the earliest recorded startService intent, so the VPN
        // start must be the first service the startup requested.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("vipnetandroidclient.intent.action.START_VPN", service.getAction());
        // Actions are gathered into a set, so alarm order does not matter and repeated alarms for
        // one action collapse. Exactly these four actions are expected.
        Set<String> actions = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each alarm's PendingIntent is shadowed to recover the Intent it wraps.
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        assertEquals(Set.of("vipnetandroidclient.intent.action.CHECK_APP_UPDATES",
                "vipnetandroidclient.intent.action.CLEANUP_LOGS", "vipnetandroidclient.intent.action.LOG_STATUS",
                "vipnetandroidclient.intent.action.CHECK_LICENSE"), actions);
    }

    @Test
    public void integrityFailureSetsPermanentErrorAndNotifies() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        EventBus.getDefault().post(new LicenseNotificationEvent(true, "Licence ends in 3 days"));
        // The licence notification is counted first, so the integrity failure can be checked by
        // growth rather than by an absolute count.
        int shown = shadowOf(notifications).size();
        assertTrue(shown > 0);

        EventBus.getDefault().post(new IntegrityFailEvent("test"));
        StatusStore status = CaltaLioClientApp.getDi().getStatusStore();
        assertTrue(status.hasPermanentError());
        // The integrity event must add at least one more notification on top of the licence one.
        assertTrue(shadowOf(notifications).size() > shown);
    }

    @Test
    public void anUpdateFromLevel30RunsTheUpgradeStepsTo32() throws Exception {
        KeysInstalled.readyDevice();
        PreferencesStore prefs = CaltaLioClientApp.getDi().getPreferencesStore();
        prefs.setVersion("4.0.0.100-gostRu-release"); // the executables of the version installed before
        prefs.setUpgradeLevel(30);
        // the next start of the process, after the update: its graph, as the Application builds it
        new AppComponentImpl(new ConfigHolder(prefs), new DependencyGraph(new ContextModule(app, prefs)))
                .settingsFactory.get().runStartupChecks();
        assertEquals(32, prefs.getUpgradeLevel());
    }
}
