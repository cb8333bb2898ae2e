/*
 * Creates one empty report file in each of ACRA's unapproved and approved folders under the app's
 * private directories. It then builds a ReportIntent naming the unapproved file and runs
 * CleanupRunnable synchronously on the test thread. Afterwards both files must be gone and ACRA's
 * ReportLocator must find no report of either kind, so the cleanup reaches beyond the single file
 * named in the intent.
 */
package app.dispatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import app.crashreport.ReportIntent;

import java.io.File;

import org.acra.config.CoreConfigurationBuilder;
import org.acra.file.ReportLocator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crash screen's "don't send": every pending ACRA report, approved or not, is deleted. */
@RunWith(RobolectricTestRunner.class)
public class CleanupRunnableTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void discardingDeletesApprovedAndUnapprovedReports() throws Exception {
        File unapproved = new File(ctx.getDir("ACRA-unapproved", Context.MODE_PRIVATE), "a.stacktrace");
        File approved = new File(ctx.getDir("ACRA-approved", Context.MODE_PRIVATE), "b.stacktrace");
        // Both files must be newly created: createNewFile returns false for an existing file,
        // which would fail the test here.
        assertEquals(true, unapproved.createNewFile() && approved.createNewFile());
        ReportIntent report = new ReportIntent(ctx, new Intent()
                .putExtra("REPORT_CONFIG", new CoreConfigurationBuilder().build()).putExtra("REPORT_FILE", unapproved));

        // run() is called directly, so no executor or background thread is involved.
        new CleanupRunnable(report, 3).run();

        assertFalse(unapproved.exists());
        assertFalse(approved.exists());
        ReportLocator locator = new ReportLocator(ctx);
        assertEquals(0, locator.getUnapprovedReports().length + locator.getApprovedReports().length);
    }
}
