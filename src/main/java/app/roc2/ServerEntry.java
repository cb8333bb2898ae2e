/*
 * One item of the check stream: a network monitor and the server address to check.
 */
package app.roc2;

import app.core.NetworkMonitor;

public final class ServerEntry {
    public String address;
    public NetworkMonitor config;

    public ServerEntry(NetworkMonitor config, String address) {
        this.address = address;
        this.config = config;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ServerEntry))
            return false;
        ServerEntry other = (ServerEntry) obj;
        // Compares both parts by value; the dedupe predicate instead compares the network by
        // reference.
        return address.equals(other.address) && config.equals(other.config);
    }
}
