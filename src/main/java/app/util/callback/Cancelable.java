package app.util.callback;

/**
 * An async wait that can be bounded by a timeout or cancelled.
 */
public interface Cancelable {

    /**
     * Sets the timeout in milliseconds.
     */
    void setTimeoutMillis(long timeoutMillis);

    /**
     * Cancel waiting for async response.
     */
    void cancel();

}
