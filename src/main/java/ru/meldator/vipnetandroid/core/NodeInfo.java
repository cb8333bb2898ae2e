/*
 * Immutable description of a node as given to the constructor: version parts, host name, OS
 * version and the time of the last active user. getVersion joins the four version parts into one
 * dotted string.
 */
package ru.meldator.vipnetandroid.core;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.Locale;

@Keep
public class NodeInfo {

    public NodeInfo(int versionMajor, int versionMinor, int versionBugfix, int versionBuild,
                    String hostName, String osVersion, int lastActiveUserSec) {
        this.versionMajor = versionMajor;
        this.versionMinor = versionMinor;
        this.versionBugfix = versionBugfix;
        this.versionBuild = versionBuild;
        // The 1000L literal makes the product long; in int arithmetic, a seconds value such as
        // 1,700,000,000 times 1000 would overflow.
        this.lastActiveUser = new Date(lastActiveUserSec * 1000L);
        this.hostName = hostName;
        this.osVersion = osVersion;
    }

    public String getHostName() {
        return hostName;
    }

    public Date getLastActiveUser() {
        return lastActiveUser;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getVersion() {
        // Locale.US keeps the digits ASCII whatever the device locale; parts 4, 5, 2 and 100 give
        // 4.5.2.100.
        return String.format(Locale.US, "%d.%d.%d.%d", versionMajor, versionMinor, versionBugfix, versionBuild);
    }

    public int getVersionBugfix() {
        return versionBugfix;
    }

    public int getVersionBuild() {
        return versionBuild;
    }

    public int getVersionMajor() {
        return versionMajor;
    }

    public int getVersionMinor() {
        return versionMinor;
    }


    private final int versionMajor;
    private final int versionMinor;
    private final int versionBuild;
    private final int versionBugfix;
    private final Date lastActiveUser;
    private final String hostName;
    private final String osVersion;
}
