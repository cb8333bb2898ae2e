package app.audit;

/**
 * Posted on the event bus when the proxy goes up (with a warning message) or down.
 */
public final class ProxyStatusEvent {
    public final boolean isUp;
    public final String message;

    public ProxyStatusEvent(boolean isUp, String message) {
        this.isUp = isUp;
        this.message = message;
    }
}
