/*
 * Records an uncaught throwable before passing it on. It logs the thread and the throwable, plus
 * its direct cause if there is one, and hands it to CrashHandler. It then rotates reports, builds
 * a report tagged uncaught and calls the wrapped handler. A failed report build or a failing
 * wrapped handler is logged and swallowed.
 */
package app.report;

import app.settings2.CrashHandler;

import acra.senderjobs.ReportException;

public final class ReportingExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler delegate;
    public final CrashReporter reporter;

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        CrashReporter crashReporter = this.reporter;
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.delegate;
        CrashReporter.logger.error("Unhandled exception in thread {}", (Object) thread);
        crashReporter.logException(th);
        if (th.getCause() != null) {
            CrashReporter.logger.error("Caused by:");
            crashReporter.logException(th.getCause());
        }
        CrashHandler.handleException("Unhandled exception in thread " + thread.getName(), th);
        crashReporter.rotateReports();
        try {
            crashReporter.buildReport("uncaught");
        } catch (ReportException e) {
            CrashReporter.logger.error("Error building report", (Throwable) e);
        }
        // Catching Exception keeps a failing delegate from throwing out of this handler; an Error
        // from the delegate still propagates.
        try {
            uncaughtExceptionHandler.uncaughtException(thread, th);
        } catch (Exception e2) {
            CrashReporter.logger.error("Error invoking existing handler", (Throwable) e2);
        }
    }

    public ReportingExceptionHandler(CrashReporter crashReporter, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.reporter = crashReporter;
        this.delegate = uncaughtExceptionHandler;
    }
}
