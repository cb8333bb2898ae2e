package app.settings2;

/**
 * Keeps the native core's own sockets out of the VPN tunnel (VpnService.protect).
 */
public interface SocketProtector {
    boolean protect(int socket);
}
