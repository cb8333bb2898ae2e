/*
 * Wraps another uncaught-exception handler. Each uncaught throwable is first logged with its
 * thread through ReportBuilder's logger, then passed unchanged to the wrapped handler.
 */
package app.report;

public final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler delegate;

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.delegate;
        // Because the throwable is the last argument, SLF4J logs its stack trace after filling the
        // single placeholder.
        ReportBuilder.LOG.error("Uncaught exception in thread {}", (Object) thread, (Object) th);
        uncaughtExceptionHandler.uncaughtException(thread, th);
    }

    public LoggingExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.delegate = uncaughtExceptionHandler;
    }
}
