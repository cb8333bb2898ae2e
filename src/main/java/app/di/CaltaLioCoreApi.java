package app.di;

/**
 * Thrown when the VPN cannot be connected or launched with the credentials at hand: none were
 * given, or the password does not match the stored one.
 */
public class CaltaLioCoreApi extends IncorrectPasswordException {

    public CaltaLioCoreApi() {
        super("Wrong password or no credentials");
    }
}
