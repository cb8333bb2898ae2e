// Stand-in for the Samsung Knox SDK's LocationPolicy (not published on Maven Central). Without a Knox
// device the GPS setting cannot be locked: the call answers false.
package com.samsung.android.knox.location;

public class LocationPolicy {
    public boolean setGPSStateChangeAllowed(boolean allow) { return false; }
}
