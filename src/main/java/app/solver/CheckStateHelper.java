package app.solver;

/**
 * Check states are stored as 1-based codes (1 not started, 2 running, 3 failed, 4 passed):
 * ordinal gives the 0-based position, isSame compares two codes.
 */
public final class CheckStateHelper {
    private CheckStateHelper() {
    }

    public static int ordinal(int state) {
        return state - 1;
    }

    public static boolean isSame(int state, int other) {
        return state == other;
    }
}
