package app.platform;

import android.os.Build;

/**
 * Platform checks.
 */
public final class Availability {
    private Availability() {
    }

    /** True on Android 8.0 (API 26) and later, where background service starts are restricted. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
