package app.core;

/**
 * Main status of the VPN client as the push registration follows it: running or stopping.
 */
public enum MainStatus {
    CALTALIO_RUNNING,
    CALTALIO_STOPPING
}
