/*
 * Lazily created singleton logger that writes to the Android log under the tag AppAuth, filtering
 * by a threshold computed once at construction. log drops messages below that threshold, formats
 * only when arguments are given, and appends a stack trace when a throwable is passed; the static
 * debug, warn and error helpers call it with levels 3, 5 and 6.
 */
package app.log;

import app.network.ResultCodes;

import android.util.Log;

public final class AuthLogger {
    public final LogPrinter printer;
    public final int level;

    public static AuthLogger instance;

    /**
     * Probes isLoggable from 7 downward and keeps the lowest level in the enabled run. Example:
     * levels 7 to 4 enabled and 3 disabled stops at 3, giving level 4; all enabled down to 2 stops
     * at 1, giving level 2; 7 disabled gives 8, so nothing prints.
     */
    public AuthLogger() {
        this.printer = AndroidLogPrinter.INSTANCE;
        int maxLoggableLevel = 7;
        do {
            if (maxLoggableLevel < 2 || !this.printer.isLoggable(maxLoggableLevel)) {
                this.level = maxLoggableLevel + 1;
                return;
            }
            maxLoggableLevel--;
        } while (true);
    }

    public static synchronized AuthLogger getInstance() {
        if (instance == null) {
            instance = new AuthLogger();
        }
        return instance;
    }

    public final void log(int level, Throwable throwable, String message, Object... args) {
        if (this.level > level) {
            return;
        }
        // Without arguments the message is printed verbatim, so a literal percent sign needs no
        // escaping.
        String output = args.length >= 1 ? String.format(message, args) : message;
        if (throwable != null) {
            output = ResultCodes.concatPair(output, "\n").append(this.printer.stackTraceOf(throwable)).toString();
        }
        this.printer.printLine(level, output);
    }

    public static void debug(String message, Object... args) {
        getInstance().log(3, null, message, args);
    }

    public static void error(String message, Object... args) {
        getInstance().log(6, null, message, args);
    }

    public static void errorWithThrowable(Throwable throwable, String message, Object... args) {
        getInstance().log(6, throwable, message, args);
    }

    public static void warn(String message, Object... args) {
        getInstance().log(5, null, message, args);
    }

    public interface LogPrinter {

        boolean isLoggable(int level);

        String stackTraceOf(Throwable e);

        void printLine(int level, String output);
    }

    public static final class AndroidLogPrinter implements LogPrinter {
        public static final AndroidLogPrinter INSTANCE = new AndroidLogPrinter();

        @Override
        public final boolean isLoggable(int level) {
            return Log.isLoggable("AppAuth", level);
        }

        @Override
        public final String stackTraceOf(Throwable e) {
            return Log.getStackTraceString(e);
        }

        @Override
        public final void printLine(int level, String output) {
            Log.println(level, "AppAuth", output);
        }
    }
}
