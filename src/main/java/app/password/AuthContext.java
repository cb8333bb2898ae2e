package app.password;

/**
 * What the ROC password page needs from the wizard: the seconds left on the "request the password
 * again" countdown (RocFlowController).
 */
public interface AuthContext {
    int getCountdownSeconds();

    /** Seconds left before the key file can be requested again; 0 when it can be now. */
    default int secondsLeft() {
        return getCountdownSeconds();
    }
}
