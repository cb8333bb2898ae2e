/*
 * Launches the manual report screen through Launch.start, waits until it finishes on its own, then
 * checks that a report marked manual was mailed.
 */
package ru.meldator.vipnetandroidclient.ui.reports;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import start.Launch;

/** The manual report, once collected, is mailed to support as the app's report bundle. */
@RunWith(RobolectricTestRunner.class)
public class ManualReportActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void finishedManualReportIsMailed() throws Exception {
        ManualReportActivity screen = (ManualReportActivity) Launch.start(new Intent(app, ManualReportActivity.class));
        // Allows at most 600 rounds of 50 ms, about 30 seconds, before the assertion below fails.
        // The sleep leaves time for work on other threads, and idling runs what was posted to the
        // main looper.
        for (int i = 0; i < 600 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.isFinishing());
        MailedReport.assertSent(app, "manual");
    }
}
