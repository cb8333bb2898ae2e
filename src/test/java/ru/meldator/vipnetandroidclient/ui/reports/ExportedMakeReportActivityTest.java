/*
 * Acts as another app: it registers a ByteArrayOutputStream for a content Uri on the shadow
 * content resolver, starts the exported activity with that Uri as its data, and waits for the
 * ExportReport thread. After the main looper has run, the activity must be finishing with
 * RESULT_OK, and the captured bytes must open as a ZIP with at least one entry.
 */
package ru.meldator.vipnetandroidclient.ui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import start.Launch;

/** Another app asks for a "connect" report into its Uri: the report ZIP is written there and the caller gets RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class ExportedMakeReportActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void writesConnectReportIntoCallersUriAndReturnsOk() throws Exception {
        Uri callersUri = Uri.parse("content://org.example.caller/report.zip");
        ByteArrayOutputStream written = new ByteArrayOutputStream(); // what the caller's provider receives
        // Whatever the activity writes to this Uri through the content resolver is collected in
        // written.
        Shadows.shadowOf(ctx.getContentResolver()).registerOutputStream(callersUri, written);

        Activity screen = Launch.start(new Intent(ctx, ExportedMakeReportActivity.class).setData(callersUri));
        // Only live threads are listed, so an export that has already ended is skipped.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("ExportReport")) t.join(); // the export runs off the main thread
        }
        // Runs the main-thread work queued meanwhile, such as setting the result and finishing.
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(written.toByteArray()))) {
            // Only the first entry is read; an empty or non-ZIP stream yields null here.
            assertTrue("the report has no entries", zip.getNextEntry() != null);
        }
    }
}
