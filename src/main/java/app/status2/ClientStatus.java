/*
 * Holds one row of the client's state for the ClientStatusInfo table, with the same values as
 * ClientState under is-prefixed names. The full constructor and copyFrom set every value except
 * the row id, which neither of them touches, and toString prints the values for logs.
 */
package app.status2;

/**
 * A row of the ClientStatusInfo table: the client's state as other apps read it through the
 * status content provider.
 */
public final class ClientStatus {
    /**
     * Row key; it is kept out of copyFrom, so copying another status into a loaded row keeps this
     * row's key.
     */
    public int id;
    public boolean isKeysInstalled;
    public boolean isVpnEnabled;
    public boolean isConnected;
    public boolean isInTransition;
    public boolean isSuspended;
    public boolean isError;
    /**
     * Free-form status text, the only value that is not a boolean; it can be null, since neither
     * setter checks it.
     */
    public String internalStatus;
    public boolean isAutoStop;
    public boolean isUserTrafficRestricted;
    public boolean isCompromised;

    public ClientStatus() {
    }

    /**
     * Ten values in the same order as ClientState's properties. With six booleans in a row before
     * the string, swapping two of them still compiles, so keep this order in step with the
     * callers.
     */
    public ClientStatus(boolean isKeysInstalled, boolean isVpnEnabled, boolean isConnected, boolean isInTransition,
                        boolean isSuspended, boolean isError, String internalStatus, boolean isAutoStop,
                        boolean isUserTrafficRestricted, boolean isCompromised) {
        this.isKeysInstalled = isKeysInstalled;
        this.isVpnEnabled = isVpnEnabled;
        this.isConnected = isConnected;
        this.isInTransition = isInTransition;
        this.isSuspended = isSuspended;
        this.isError = isError;
        this.internalStatus = internalStatus;
        this.isAutoStop = isAutoStop;
        this.isUserTrafficRestricted = isUserTrafficRestricted;
        this.isCompromised = isCompromised;
    }

    /** Takes every value of the other status except the row id. */
    public void copyFrom(ClientStatus other) {
        this.isKeysInstalled = other.isKeysInstalled;
        this.isVpnEnabled = other.isVpnEnabled;
        this.isConnected = other.isConnected;
        this.isInTransition = other.isInTransition;
        this.isSuspended = other.isSuspended;
        this.isError = other.isError;
        this.internalStatus = other.internalStatus;
        this.isAutoStop = other.isAutoStop;
        this.isUserTrafficRestricted = other.isUserTrafficRestricted;
        this.isCompromised = other.isCompromised;
    }

    public void setInternalStatus(String internalStatus) {
        this.internalStatus = internalStatus;
    }

    @Override
    public String toString() {
        // The id is left out of the text.
        return "ClientStatus{keys=" + isKeysInstalled + ", vpn=" + isVpnEnabled + ", connected=" + isConnected
                + ", transition=" + isInTransition + ", suspended=" + isSuspended + ", error=" + isError
                + ", status=" + internalStatus + ", autoStop=" + isAutoStop
                + ", trafficRestricted=" + isUserTrafficRestricted + ", compromised=" + isCompromised + "}";
    }
}
