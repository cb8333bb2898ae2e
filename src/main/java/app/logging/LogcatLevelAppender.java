/*
 * Writes logback events to Android logcat at the event's own priority, raised to the threshold
 * when the event is below it. Each message is prefixed with the original level name.
 */
package app.logging;

import android.util.Log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.spi.ILoggingEvent;

/**
 * Logging appender to android logcat with adjustable threshold.
 * Events below the threshold are written to logcat with the threshold's priority.
 */
public final class LogcatLevelAppender extends LogcatAppender {
    public Level threshold;

    public LogcatLevelAppender(Level threshold) {
        this.threshold = threshold;
    }

    @Override
    public final void append(final ILoggingEvent event) {
        // An appender that has not been started drops events silently.
        if (!isStarted()) {
            return;
        }

        int logLevel = event.getLevel().levelInt;
        // Example: threshold INFO and a DEBUG event give logLevel INFO, so Log.i is used, while
        // the prefix below still reads [DEBUG]. A threshold of ALL changes nothing, because every
        // level is at or above it.
        if (!event.getLevel().isGreaterOrEqual(threshold)) {
            logLevel = threshold.levelInt;
        }

        final String tag = getTag(event);
        final String message = String.format("[%1$s] %2$s", event.getLevel(), getEncoder().getLayout().doLayout(event));

        // Maps logback level values onto Android priorities by comparing ascending levelInt
        // values.
        if (logLevel <= Level.TRACE.levelInt) {
            Log.v(tag, message);
        } else if (logLevel <= Level.DEBUG.levelInt) {
            Log.d(tag, message);
        } else if (logLevel <= Level.INFO.levelInt) {
            Log.i(tag, message);
        } else if (logLevel <= Level.WARN.levelInt) {
            Log.w(tag, message);
        } else { // Level.ERROR and everything above:
            Log.e(tag, message);
        }
    }
}
