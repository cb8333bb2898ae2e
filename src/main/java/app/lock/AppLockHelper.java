package app.lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper of the app-lock reset ("forgot password"): removing the keys runs in the background and
 * reports to a LockMonitor.Listener.
 */
public final class AppLockHelper {
    public static final Logger LOG = LoggerFactory.getLogger(AppLockHelper.class);

    private AppLockHelper() {
    }
}
