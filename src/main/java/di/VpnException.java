package di;

/**
 * Failure of a VPN control request (setting credentials or connecting).
 */
public class VpnException extends RuntimeException {
    public VpnException(String message) {
        super(message);
    }

    public VpnException(String message, Throwable cause) {
        super(message, cause);
    }
}
