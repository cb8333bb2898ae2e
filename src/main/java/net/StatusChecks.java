package net;

import app.settings2.NetworkState;

/**
 * Tests on network state snapshots.
 */
public final class StatusChecks {
    private StatusChecks() {
    }

    /** True when the snapshot has a usable network. */
    public static boolean isConnected(NetworkState state) {
        return state != null && state.hasNetwork();
    }
}
