// Stand-in for the Samsung Knox SDK's PhoneRestrictionPolicy (not published on Maven Central). Without a
// Knox device no call restriction can be set: every call answers false.
package com.samsung.android.knox.restriction;

public class PhoneRestrictionPolicy {
    public boolean setIncomingCallRestriction(String pattern) { return false; }
    public boolean removeIncomingCallRestriction() { return false; }
    public boolean setOutgoingCallRestriction(String pattern) { return false; }
    public boolean removeOutgoingCallRestriction() { return false; }
}
