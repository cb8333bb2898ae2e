// Stand-in for the Samsung Knox SDK's RestrictionPolicy (not published on Maven Central). Without a Knox
// device no restriction can be set: every call answers false.
package com.samsung.android.knox.restriction;

public class RestrictionPolicy {
    public boolean allowFactoryReset(boolean allow) { return false; }
    public boolean allowFirmwareRecovery(boolean allow) { return false; }
    public boolean allowGoogleCrashReport(boolean allow) { return false; }
    public boolean allowOTAUpgrade(boolean allow) { return false; }
    public boolean setSdCardState(boolean enable) { return false; }
}
