package app.connection;

public enum ServerType {
    PRIVATE_SERVERS(1), // Private servers
    DHCP_SERVERS(2), // Servers from DHCP
    TRUSTED_SERVERS(3), // Trusted servers
    USER_SERVERS(4), // User added servers
    DISABLED_SERVERS(5); // User disabled servers

    /**
     * Codes run from 1 to 5, each one more than the constant's ordinal.
     */
    public final int code;

    ServerType(int code) { this.code = code;  }

    @Override
    public final String toString() { return name(); }
}
