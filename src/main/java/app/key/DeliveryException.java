package app.key;

/**
 * An event delivery could not be changed (see AnalyticsException).
 */
public class DeliveryException extends AnalyticsException {
    public DeliveryException(String message, Throwable cause) {
        super(message, cause);
    }
}
