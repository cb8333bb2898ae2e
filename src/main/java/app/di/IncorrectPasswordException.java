package app.di;

/**
 * The password given does not match the stored one (or none was given): VpnController's connect
 * and launchVpn throw it.
 */
public class IncorrectPasswordException extends AuthException {

    public IncorrectPasswordException(String message) {
        super(message);
    }
}
