// Stand-in for the Samsung Knox SDK's EnterpriseDeviceManager (com.samsung.android.knox, not published on
// Maven Central). Off a Samsung Knox device there is no enterprise manager: the policies it hands out
// refuse every change (they answer false) and report empty lists.
package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.accounts.DeviceAccountPolicy;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.location.LocationPolicy;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

public class EnterpriseDeviceManager {
    /** Knox API level reported when no Knox framework is present. */
    public static final int KNOX_VERSION_NONE = 0;

    private static EnterpriseDeviceManager instance;

    private final ApplicationPolicy applicationPolicy = new ApplicationPolicy();
    private final RestrictionPolicy restrictionPolicy = new RestrictionPolicy();
    private final PhoneRestrictionPolicy phoneRestrictionPolicy = new PhoneRestrictionPolicy();
    private final LocationPolicy locationPolicy = new LocationPolicy();
    private final DeviceAccountPolicy deviceAccountPolicy = new DeviceAccountPolicy();

    protected EnterpriseDeviceManager() {
    }

    public static synchronized EnterpriseDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new EnterpriseDeviceManager();
        }
        return instance;
    }

    /** Whether the admin may be removed; without Knox this cannot be set. */
    public boolean setAdminRemovable(boolean removable) {
        return false;
    }

    public static int getAPILevel() {
        return KNOX_VERSION_NONE;
    }

    public ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return restrictionPolicy;
    }

    public PhoneRestrictionPolicy getPhoneRestrictionPolicy() {
        return phoneRestrictionPolicy;
    }

    public LocationPolicy getLocationPolicy() {
        return locationPolicy;
    }

    public DeviceAccountPolicy getDeviceAccountPolicy() {
        return deviceAccountPolicy;
    }
}
