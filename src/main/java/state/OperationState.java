package state;

/**
 * Whether a user-started operation is under way; clicks that would start another one are ignored
 * meanwhile.
 */
public final class OperationState {
    public static volatile boolean inProgress = false;

    private OperationState() {
    }
}
