package applock;

/**
 * The check of the code being typed: whether it equals the first entry (always true before the
 * repeat step, and while the repeat is still shorter), and whether it is a valid code that can be
 * submitted.
 */
public final class AppLockInitState {
    public final boolean isRepeatedDataEqual;
    public final boolean isDataValid;

    public AppLockInitState(boolean matches, boolean valid) {
        this.isRepeatedDataEqual = matches;
        this.isDataValid = valid;
    }
}
