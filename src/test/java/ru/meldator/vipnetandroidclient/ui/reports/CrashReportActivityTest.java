package ru.meldator.vipnetandroidclient.ui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.acra.ACRA;
import org.acra.file.ReportLocator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.report.ReportingExceptionHandler;
import ru.meldator.vipnetandroidclient.R;
import start.Launch;

/** A crash opens the crash screen through ACRA: Send mails the crash's report bundle, Cancel deletes the report. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void crashScreenSendMailsTheReportAndCancelDeletesIt() throws Exception {
        // The app's handler zips a bundle, then hands on to ACRA's, which would also end the process: here ACRA
        // reports without ending it.
        ReportingExceptionHandler handler = (ReportingExceptionHandler) Thread.getDefaultUncaughtExceptionHandler();
        assertSame(ACRA.getErrorReporter(), handler.delegate);
        ReportingExceptionHandler crash = new ReportingExceptionHandler(handler.reporter,
                (t, e) -> ACRA.getErrorReporter().handleException(e, false));
        crash.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        Activity screen = Launch.start(Shadows.shadowOf(app).getNextStartedActivity());
        assertTrue(screen instanceof CrashReportActivity);
        screen.findViewById(R.id.crash_report_send).performClick();
        MailedReport.assertSent(app, "uncaught");

        crash.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        Launch.start(Shadows.shadowOf(app).getNextStartedActivity()).findViewById(R.id.crash_report_cancel).performClick();
        ReportLocator reports = new ReportLocator(app);
        for (int i = 0; i < 250 && reports.getUnapprovedReports().length > 0; i++) Thread.sleep(20);
        assertEquals(0, reports.getUnapprovedReports().length);
    }
}
