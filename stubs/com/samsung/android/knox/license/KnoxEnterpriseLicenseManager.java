// Stand-in for the Samsung Knox SDK's KnoxEnterpriseLicenseManager (not published on Maven Central).
// Without a Knox device no licence can be activated or deactivated: every request is refused. As on a
// device, the answer comes back as the KNOX_LICENSE_STATUS broadcast to this app, here always "fail" with
// ERROR_INVALID_LICENSE (ERROR_NULL_PARAMS for a missing key). No licence is ever installed.
package com.samsung.android.knox.license;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class KnoxEnterpriseLicenseManager {
    public static final String ACTION_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    public static final String EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
    public static final String EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
    public static final String EXTRA_LICENSE_RESULT_TYPE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_RESULT_TYPE";
    public static final int ERROR_NULL_PARAMS = 101;
    public static final int ERROR_INVALID_LICENSE = 201;
    public static final int LICENSE_RESULT_TYPE_ACTIVATION = 800;
    public static final int LICENSE_RESULT_TYPE_DEACTIVATION = 802;

    private static KnoxEnterpriseLicenseManager instance;

    private final Context context;

    protected KnoxEnterpriseLicenseManager(Context context) {
        this.context = context;
    }

    public static synchronized KnoxEnterpriseLicenseManager getInstance(Context context) {
        if (instance == null) {
            instance = new KnoxEnterpriseLicenseManager(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public void activateLicense(String licenseKey) {
        refuse(licenseKey, context == null ? null : context.getPackageName(), LICENSE_RESULT_TYPE_ACTIVATION);
    }

    public void activateLicense(String licenseKey, String packageName) {
        refuse(licenseKey, packageName, LICENSE_RESULT_TYPE_ACTIVATION);
    }

    public void deActivateLicense(String licenseKey) {
        refuse(licenseKey, context == null ? null : context.getPackageName(), LICENSE_RESULT_TYPE_DEACTIVATION);
    }

    public void deActivateLicense(String licenseKey, String packageName) {
        refuse(licenseKey, packageName, LICENSE_RESULT_TYPE_DEACTIVATION);
    }

    /** Answers the request with a failure broadcast to the requesting package. */
    private void refuse(String licenseKey, String packageName, int resultType) {
        if (context == null) {
            return;
        }
        Intent result = new Intent(ACTION_LICENSE_STATUS);
        result.setPackage(packageName != null ? packageName : context.getPackageName());
        result.putExtra(EXTRA_LICENSE_STATUS, "fail");
        result.putExtra(EXTRA_LICENSE_ERROR_CODE, TextUtils.isEmpty(licenseKey) ? ERROR_NULL_PARAMS : ERROR_INVALID_LICENSE);
        result.putExtra(EXTRA_LICENSE_RESULT_TYPE, resultType);
        context.sendBroadcast(result);
    }
}
