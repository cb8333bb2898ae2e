package app.dispatch;

/**
 * Lock signal of the app lock: listeners are told why the app was locked (the reason code is passed
 * on to the lock screen).
 */
public final class LockSignal {
    private LockSignal() {
    }

    public interface Listener {
        void onLockEvent(int reason);
    }
}
