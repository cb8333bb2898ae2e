package app.security;

import app.di.VpnController;

/**
 * The VPN password the app keeps in memory once the user entered it (held by VpnController as its
 * credentials). Forgetting it makes the next connection ask for the password again.
 */
public final class PasswordStore {
    private static final PasswordStore INSTANCE = new PasswordStore();

    public static PasswordStore getInstance() {
        return INSTANCE;
    }

    public void forgetPassword() {
        VpnController.getInstance().credentials = null;
    }
}
