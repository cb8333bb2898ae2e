package app.di;

/**
 * A failed password check.
 */
public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }
}
