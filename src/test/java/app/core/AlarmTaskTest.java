/*
 * Inspects the alarms held by the shadow AlarmManager: those the app schedules when it starts,
 * found by their Intent's action, and a one-shot AlarmTask built here whose schedule() must be
 * configured first and refuses some extra types.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/** The app's start schedules its alarms to AlarmService: action, "alarmId", extras and the repeat interval. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTaskTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Returns the first scheduled alarm whose PendingIntent carries the given action, or null; the
     * saved Intent is read through the shadow.
     */
    private static ShadowAlarmManager.ScheduledAlarm find(ShadowAlarmManager am, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : am.getScheduledAlarms()) {
            Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())) return alarm;
        }
        return null;
    }

    @Test
    public void startupSchedulesDailyLicenceCheckAtMidnightWithModeOne() {
        ShadowAlarmManager am = Shadows.shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        // Already present because application startup scheduled it; this test schedules nothing
        // itself.
        ShadowAlarmManager.ScheduledAlarm licence = find(am, "vipnetandroidclient.intent.action.CHECK_LICENSE");
        assertNotNull(licence);
        assertEquals(AlarmManager.INTERVAL_DAY, licence.interval);
        assertEquals(AlarmManager.RTC_WAKEUP, licence.type);
        Intent intent = Shadows.shadowOf(licence.operation).getSavedIntent();
        assertEquals("ru.meldator.vipnetandroidclient.services.AlarmService", intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("mode", 0));
        // Only the sign of the id is checked, since AlarmTask assigns it.
        assertTrue(intent.getIntExtra("alarmId", 0) > 0);
        // Read in the default time zone; the assertions expect 00:01:01 there.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(licence.triggerAtTime);
        // 00:00:01 plus the one minute schedule() adds
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, at.get(Calendar.MINUTE));
        assertEquals(1, at.get(Calendar.SECOND));

        ShadowAlarmManager.ScheduledAlarm updates = find(am, "vipnetandroidclient.intent.action.CHECK_APP_UPDATES");
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, updates.interval);
    }

    @Test
    public void oneShotAlarmNeedsConfiguringAndRefusesOtherExtraTypes() {
        AlarmTask task = new AlarmTask("test.ONE_SHOT");
        try {
            // While modified is false the task is unconfigured and schedule() throws
            // IllegalStateException.
            task.schedule(ctx);
            fail("an unconfigured alarm was scheduled");
        } catch (IllegalStateException expected) {
        }
        task.modified = true;
        // A Long value is refused with IllegalArgumentException even after configuring.
        task.params.put("when", 5L);
        try {
            task.schedule(ctx);
            fail("a Long extra was accepted");
        } catch (IllegalArgumentException expected) {
        }
        // A String under the same key replaces the Long and is accepted.
        task.params.put("when", "soon");
        task.schedule(ctx);
        ShadowAlarmManager am = Shadows.shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = find(am, "test.ONE_SHOT");
        // Interval 0 marks the alarm as non-repeating.
        assertEquals(0, alarm.interval);
        // The task's own id becomes the "alarmId" extra, and each param is put in as an extra
        // under its own key.
        assertEquals(task.id, Shadows.shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarmId", 0));
        assertEquals("soon", Shadows.shadowOf(alarm.operation).getSavedIntent().getStringExtra("when"));
    }
}
