/*
 * Checks the licence check that AlarmService runs. writeLicenseExpiring puts a licence file with
 * an expiry date relative to today into the DST directory and clears LicenseChecker's static
 * cache. alarm then hands a CHECK_LICENSE intent to the intent service and runs it on the test
 * thread. The shadow NotificationManager then shows whether the LICENSE notification is posted.
 */
package ru.meldator.vipnetandroidclient.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.core.LicenseChecker;
import app.notification.NotificationType;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The alarm service's licence check shows the licence notification once the DST licence has expired, and hides it again. */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Writes the DST licence file with its expiry date (line 12) the given number of days from today. */
    private void writeLicenseExpiring(int days) throws Exception {
        File dir = new File(CaltaLioClientApp.getDi().getAppPaths().getDstDir());
        dir.mkdirs();
        StringBuilder text = new StringBuilder();
        // Eleven filler lines, so that the date written next becomes the twelfth line.
        for (int i = 1; i < 12; i++) text.append("line").append(i).append('\n');
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // The date is written as day, month and year with dots between them.
        text.append(new SimpleDateFormat("dd.MM.yyyy").format(c.getTime())).append('\n');
        try (FileOutputStream out = new FileOutputStream(new File(dir, "meldator.re"))) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Resets the cached days left and the last check time, so the next check reads the new
        // file and does not reuse an earlier result.
        LicenseChecker.cachedDaysLeft = -1;
        LicenseChecker.lastCheckTime = -1;
    }

    private void alarm(String action) {
        // handleIntent runs the intent synchronously, so the check has finished when alarm
        // returns; the alarmId extra is 1.
        Robolectric.buildIntentService(AlarmService.class, new Intent(action).putExtra("alarmId", 1))
                .create().handleIntent();
    }

    @Test
    public void licenceCheckShowsNotificationWhenExpiredAndHidesItWhenValid() throws Exception {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three days in the past means expired, so the check posts the notification with a null
        // tag and the LICENSE id.
        writeLicenseExpiring(-3);
        alarm("vipnetandroidclient.intent.action.CHECK_LICENSE");
        assertNotNull(Shadows.shadowOf(nm).getNotification(null, NotificationType.LICENSE.id));

        // Thirty days ahead is valid, so the second check removes the notification. Rewriting the
        // file also clears the cache, which keeps the expired result from being reused.
        writeLicenseExpiring(30);
        alarm("vipnetandroidclient.intent.action.CHECK_LICENSE");
        assertNull(Shadows.shadowOf(nm).getNotification(null, NotificationType.LICENSE.id));
    }
}
