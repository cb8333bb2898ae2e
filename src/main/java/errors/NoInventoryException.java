package errors;

/**
 * Thrown by the NVS sync work when no inventory (or no device id in it) has been stored yet, so
 * there is nothing to report.
 */
public class NoInventoryException extends RuntimeException {
    public NoInventoryException() {
        super("No inventory");
    }
}
