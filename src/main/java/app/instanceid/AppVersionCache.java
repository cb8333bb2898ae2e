/*
 * Caches the app's version code and name, read from the package manager and filled lazily under
 * this object's monitor. It also derives a messaging sender ID from a DependencyApp's options.
 */
package app.instanceid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.dependency.DependencyApp;

import javax.annotation.concurrent.GuardedBy;

public final class AppVersionCache {
    public final Context context;

    @GuardedBy("this")
    public String versionCode;

    @GuardedBy("this")
    public String versionName;

    @GuardedBy("this")
    public int retryCount = 0;
    @GuardedBy("this")
    public int failureCount;

    /**
     * Prefers the configured GCM sender ID. Otherwise an application ID that does not start with
     * "1:" is returned whole, while one like "1:123:android:abc" yields the project number "123".
     * An ID with a missing or empty second segment gives null.
     */
    public static String getSenderId(DependencyApp app) {
        app.ensureInitialized();
        String senderIdFromMetadata = app.options.gcmSenderId;
        if (senderIdFromMetadata != null) {
            return senderIdFromMetadata;
        }

        app.ensureInitialized();
        String appId = app.options.applicationId;
        if (!appId.startsWith("1:")) {
            return appId;
        }
        String[] segments = appId.split(":");
        if (segments.length < 2) {
            return null;
        }
        String projectNumber = segments[1];
        if (projectNumber.isEmpty()) {
            return null;
        }
        return projectNumber;
    }

    /**
     * Logs a warning and returns null instead of throwing when the package is not found.
     */
    public final PackageInfo getPackageInfo2(String pkgName) {
        try {
            return this.context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            String str = "Failed to find package " + e;
            Log.w("FirebaseInstanceId", str);
            return null;
        }
    }

    public AppVersionCache(Context context) {
        this.context = context;
    }

    /**
     * Reads version info only while versionCode is still null. If the package lookup fails it
     * stays null, and the next call tries again.
     */
    public final synchronized String getAppVersion() {
        if (this.versionCode == null) {
            this.updateVersionInfo();
        }
        return this.versionCode;
    }

    public final synchronized void updateVersionInfo() {
        // Looks up this app's own package; both fields stay unchanged when the lookup returns
        // null.
        PackageInfo packageInfo = this.getPackageInfo2(this.context.getPackageName());
        if (packageInfo != null) {
            this.versionCode = Integer.toString(packageInfo.versionCode);
            this.versionName = packageInfo.versionName;
        }
    }
}
