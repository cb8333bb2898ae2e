package ru.meldator.vipnetandroid.core;

/**
 * Packages kept out of the VPN while the user has stored no exclusion list of their own.
 */
public final class DefaultExcludedApps {
    /** No package is excluded by default: every app goes through the VPN until the user excludes it. */
    public static final String[] DEFAULT_EXCLUDED_PACKAGES = new String[0];

    private DefaultExcludedApps() {
    }
}
