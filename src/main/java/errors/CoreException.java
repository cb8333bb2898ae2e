package errors;

/**
 * The base of the asset pack errors (AssetPackException): a message or a cause.
 */
public class CoreException extends Exception {
    public CoreException(final String message) {
        super(message);
    }

    public CoreException(final Throwable cause) {
        super(cause);
    }
}
