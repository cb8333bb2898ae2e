package ru.meldator.caltalio.client;

/**
 * The ClientInfo row of the export database: this node's id, the client version, licence expiry and
 * DST creation time (epoch seconds), network name, user privileges and user name.
 */
public final class ClientInfo {
    private final String version;
    private final long license;
    private final long dstCreation;
    private final String ownId;
    private final String networkName;
    private final int userPrivileges;
    private final String userName;

    public ClientInfo(String version, long license, long dstCreation, String ownId, String networkName,
            int userPrivileges, String userName) {
        this.version = version;
        this.license = license;
        this.dstCreation = dstCreation;
        this.ownId = ownId;
        this.networkName = networkName;
        this.userPrivileges = userPrivileges;
        this.userName = userName;
    }

    public String getVersion() {
        return version;
    }

    /** Licence expiry, epoch seconds; 0 when unknown. */
    public long getLicense() {
        return license;
    }

    /** DST creation time, epoch seconds; 0 when unknown. */
    public long getDstCreation() {
        return dstCreation;
    }

    public String getOwnId() {
        return ownId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public int getUserPrivileges() {
        return userPrivileges;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "ClientInfo{ownId=" + ownId + ", version=" + version + ", license=" + license + ", dstCreation="
                + dstCreation + ", networkName=" + networkName + ", userPrivileges=" + userPrivileges + "}";
    }
}
