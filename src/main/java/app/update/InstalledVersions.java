package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Helper class. Provides the installed version of applications */
public final class InstalledVersions {
    /** Logger facade. */
    public static final Logger LOG =
        LoggerFactory.getLogger(InstalledVersions.class);
    
    /** An empty package version.*/
    public static final PackageVersion EMPTY_VERSION = new
        PackageVersion("");
    
    /**
     * Returns the installed version of the application.
     *
     * @param context         application context to get package manager
     * @param installedApname application name to get it's version
     * @return PackageVersion of application
     */
    public static PackageVersion getInstalledVersion(final Context context,
                                                     final String installedApname) {
        PackageVersion version;
        
        // Every failure path returns the shared EMPTY_VERSION instance. Callers can therefore test
        // for "not installed" by reference, as isSatisfied does.
        if (context == null) {
            LOG.trace("context is null");
            version = EMPTY_VERSION;
        } else if (TextUtils.isEmpty(installedApname)) {
            LOG.trace("packageName is empty");
            version = EMPTY_VERSION;
        } else {
            try {
                final PackageManager manager = context.getPackageManager();
                final PackageInfo info = manager
                    .getPackageInfo(installedApname, PackageManager
                        .GET_META_DATA);
                version = new PackageVersion(info.versionName);
            } catch (final PackageManager.NameNotFoundException e) {
                LOG.trace("Package {} is not installed", installedApname);
                version = EMPTY_VERSION;
            }
        }
        
        return version;
    }
}
