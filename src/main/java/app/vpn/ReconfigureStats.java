package app.vpn;

/**
 * Counts the reconfiguration attempts made while the service finishes for reconfigure; the
 * service action treats more than three as a fatal error.
 */
public final class ReconfigureStats {
    public static int attempts;

    private ReconfigureStats() {
    }
}
