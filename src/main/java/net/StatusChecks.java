package net;

import app.connection.ConnectionStatus;

/**
 * Tests on connection check results.
 */
public final class StatusChecks {
    private StatusChecks() {
    }

    /** True when the last connection check found the server reachable. */
    public static boolean isConnected(ConnectionStatus status) {
        return status == ConnectionStatus.CONNECTED;
    }
}
