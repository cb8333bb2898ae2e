package app.key;

/**
 * Failure of the event bus (greenrobot EventBusException), e.g. cancelling a delivery outside
 * the posting subscriber.
 */
public class AnalyticsException extends RuntimeException {
    public AnalyticsException(String message, Throwable cause) {
        super(message, cause);
    }
}
