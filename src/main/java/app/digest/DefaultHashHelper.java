package app.digest;

import java.security.NoSuchAlgorithmException;

/** The HashHelper for uncertified builds: SHA-256. */
public final class DefaultHashHelper extends AlgorithmHashHelper {
    public DefaultHashHelper() throws NoSuchAlgorithmException {
        super("SHA-256");
    }
}
