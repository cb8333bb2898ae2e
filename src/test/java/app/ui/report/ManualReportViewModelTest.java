/*
 * Drives ManualReportViewModel's state from READY through IN_PROGRESS to FINISHED, using the
 * model's own executor. A second generateReport call is made while the first is still running.
 * After both calls, the state must end as FINISHED.
 */
package app.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A manual report is collected once in the background: READY, then IN_PROGRESS (further requests skipped), then FINISHED. */
@RunWith(RobolectricTestRunner.class)
public class ManualReportViewModelTest {

    @Test
    public void reportRunsOnceAndFinishes() throws Exception {
        ManualReportViewModel model = new ManualReportViewModel();
        assertEquals(ManualReportViewModel.ReportState.READY, model.reportState.getValue());

        model.generateReport(RuntimeEnvironment.getApplication());
        assertEquals(ManualReportViewModel.ReportState.IN_PROGRESS, model.reportState.getValue());
        // Made while the state is IN_PROGRESS, the case the class comment says is skipped.
        model.generateReport(RuntimeEnvironment.getApplication());

        // shutdown() lets queued work finish; awaitTermination then blocks until the background
        // collection ends or 60 seconds pass.
        model.executor.shutdown();
        assertTrue(model.executor.awaitTermination(60, TimeUnit.SECONDS));
        // Runs anything posted to the main looper, so a state set from the background through a
        // post is visible before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(ManualReportViewModel.ReportState.FINISHED, model.reportState.getValue());
    }
}
