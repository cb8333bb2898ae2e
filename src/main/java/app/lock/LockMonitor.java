package app.lock;

/**
 * Watches the app lock for the lock screen; its listeners are told about a confirmed "forgot
 * password" reset (see AppLockDialog, AppLockHelper).
 */
public final class LockMonitor {
    private LockMonitor() {
    }

    /** Receives the result of the app-lock reset flow. */
    public interface Listener {
    }
}
