// Stand-in for the Samsung Knox SDK's KnoxEnterpriseLicenseManager (not published on Maven Central).
// Without a Knox device no licence can be activated or deactivated: nothing is sent, no result broadcast
// follows.
package com.samsung.android.knox.license;

import android.content.Context;

public class KnoxEnterpriseLicenseManager {
    private static KnoxEnterpriseLicenseManager instance;

    protected KnoxEnterpriseLicenseManager() {
    }

    public static synchronized KnoxEnterpriseLicenseManager getInstance(Context context) {
        if (instance == null) {
            instance = new KnoxEnterpriseLicenseManager();
        }
        return instance;
    }

    public void activateLicense(String licenseKey) {
    }

    public void activateLicense(String licenseKey, String packageName) {
    }

    public void deActivateLicense(String licenseKey) {
    }

    public void deActivateLicense(String licenseKey, String packageName) {
    }
}
