package config;

/**
 * Built-in defaults of the per-app VPN filter.
 */
public final class Checks {
    private Checks() {
    }

    /** Packages allowed through the VPN before the user picks any: none. */
    public static final String[] DEFAULT_ALLOWED_APPS = new String[0];
}
