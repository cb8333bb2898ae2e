/*
 * Holds one StatusInfo row: a numeric id, the guid set by the last update, and a VPN state code
 * that the adapters store as text through vpnStatusName.
 */
package app.status2;

public final class StatusInfo {
    public int uid;
    public String updateGuid;
    // 0 = not set, 1 = ENABLED, 2 = DISABLED
    public int vpnStatus = 2;

    public StatusInfo() {
        this.updateGuid = null;
    }

    public StatusInfo(String str) {
        this.updateGuid = str;
    }

    /** Stored name of a vpnStatus code: 1 ENABLED, 2 DISABLED, anything else null. */
    public static String vpnStatusName(int vpnStatus) {
        switch (vpnStatus) {
            case 1:
                return "ENABLED";
            case 2:
                return "DISABLED";
            default:
                return null;
        }
    }

    @Override
    public final String toString() {
        // For example, uid 3, vpnStatus 1 and guid g give "3: ENABLED / g"; code 0 prints "null".
        return String.valueOf(this.uid) + ": " + StatusInfo.vpnStatusName(this.vpnStatus) + " / " + this.updateGuid;
    }
}
