package app.oblanex;

/**
 * A failure while handling an asset pack: an error code and a message.
 */
public class PackEvent extends RuntimeException {
    public final int code;

    public PackEvent(final int code, final String message) {
        super(message);
        this.code = code;
    }
}
