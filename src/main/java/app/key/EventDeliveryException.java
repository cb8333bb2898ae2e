package app.key;

/**
 * Thrown when cancelling the delivery of an event fails (see Analytics.cancelEventDelivery).
 */
public class EventDeliveryException extends DeliveryException {
    public EventDeliveryException(String message, Throwable cause) {
        super(message, cause);
    }
}
