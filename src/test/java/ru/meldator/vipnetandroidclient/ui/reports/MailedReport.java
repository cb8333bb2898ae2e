/*
 * Helper for the crash-report test. It waits for the report job the app scheduled, runs ACRA's
 * JobSenderService on that job directly, and inspects the chooser intent the service starts. The
 * mail inside the chooser must carry a Uri under the report provider's authority whose ZIP has an
 * entry name containing the label. Afterwards the app's unsent-reports flag must be false. The
 * first pending job is taken, so that job must be the report's.
 */
package ru.meldator.vipnetandroidclient.ui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.acra.sender.JobSenderService;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Runs the report-sending job that the app scheduled, as the device's job scheduler does, and checks what it
 * started: the mail chooser with the app's report bundle attached through the report FileProvider.
 */
final class MailedReport {
    private MailedReport() {
    }

    static void assertSent(Application app, String label) throws Exception {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        // Polls up to 500 times at 20 ms, about 10 s. If no job appears, jobs.get(0) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 500 && jobs.isEmpty(); i++, jobs = scheduler.getAllPendingJobs()) Thread.sleep(20);
        JobInfo job = jobs.get(0);
        assertNotNull(app.getPackageManager().getServiceInfo(job.getService(), 0)); // declared, or it never runs
        // Only the job's id and extras are passed; the other JobParameters arguments are null,
        // zero or false.
        Robolectric.setupService(JobSenderService.class).onStartJob(new JobParameters(null, null, job.getId(),
                job.getExtras(), null, null, 0, false, false, false, null, null, null));
        Intent chooser = null;
        // The sleep in the loop's update step waits 20 ms between reads, up to 1500 times, about
        // 30 s. A chooser still null fails on getAction below.
        for (int i = 0; i < 1500 && chooser == null; i++, Thread.sleep(20)) chooser = Shadows.shadowOf(app).getNextStartedActivity();

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri report = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ru.meldator.vipnetandroidclient.reportProvider", report.getAuthority());
        boolean labelled = false;
        try (ZipInputStream zip = new ZipInputStream(app.getContentResolver().openInputStream(report))) {
            // Every entry name is scanned, so the label may be on any entry, not only the first.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) labelled |= e.getName().contains(label);
        }
        assertTrue("the mailed bundle holds no " + label + " report", labelled);
        // The default true makes a missing key fail too, so the flag must have been written as
        // false.
        assertFalse(app.getSharedPreferences("CaltaLioClientAppPreferences", 0).getBoolean("haveUnsentReportsPref", true));
    }
}
