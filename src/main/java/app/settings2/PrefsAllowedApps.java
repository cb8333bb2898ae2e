/*
 * Keeps the allowed-package list as a string set in the "AllowedAppsPreferences" shared
 * preferences. Every read works on a copy. An empty or missing stored set is replaced by
 * DEFAULT_APPS and written back, so removing the last package brings the defaults back on the next
 * read. The global switch is ignored, and isActive always reports false.
 */
package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import config.Checks;

/**
 * 来使用安卓系统的 {@link android.content.SharedPreferences} 机制来存储和
 * {@link app.settings2.PackageFilter} 的实现
 */
public final class PrefsAllowedApps implements PackageFilter {
    public final static Logger LOG = LoggerFactory.getLogger(PrefsAllowedApps.class);
    //默认允许的应用集合
    public static final HashSet<String> DEFAULT_APPS = new HashSet<>(Arrays.asList(Checks.DEFAULT_ALLOWED_APPS));
    //偏好key-value机制存储器
    public final SharedPreferences prefs;

    public PrefsAllowedApps(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("AllowedAppsPreferences", 0);
    }

    @Override
    public final void setPackageEnabled(String packageName, boolean isEnabled) {
        // getPackages returns a fresh copy, so adding to or removing from it changes nothing
        // stored until saveAllowedPackages runs.
        Set<String> allowedPackages = getPackages();
        boolean contains = allowedPackages.contains(packageName);
        if (isEnabled && !contains) {
            allowedPackages.add(packageName);
            LOG.debug("Add package {} to allowed list", packageName);
            saveAllowedPackages(allowedPackages);
        } else
        if (!isEnabled && contains) {
            allowedPackages.remove(packageName);
            LOG.debug("Remove package {} from allowed list", packageName);
            saveAllowedPackages(allowedPackages);
        } else {
            LOG.debug("Do nothing with package {} and allowed list (already as requested)", packageName);
        }
    }

    @Override
    public final void setGlobalEnabled(boolean useAllowedAppsList) {
        // 基于偏好存储的实现不支持全局开关
    }

    @Override
    public final boolean isActive() {
        // 基于偏好存储的实现始终不启用
        return false;
    }

    @Override
    public final Set<String> getPackages() {
        // The copy is needed because the SharedPreferences contract forbids modifying a set
        // returned by getStringSet.
        HashSet<String> res = new HashSet<>(prefs.getStringSet("allowedAppsPref", new HashSet<String>()));
        if (res.isEmpty()) {
            res = new HashSet<>(PrefsAllowedApps.DEFAULT_APPS);
            // Writing the defaults back means the next read finds a non-empty stored set.
            saveAllowedPackages(res);
        }

        return res;
    }

    @Override
    public final boolean isPackageListed(String packageName) {
        Set<String> allowedPackages = getPackages();
        return allowedPackages.contains(packageName);
    }

    /**
     * 将允许的包名集合保存到 {@link SharedPreferences}
     *
     * @param allowedPackages
     *      允许放行的包名list
     */
    public final void saveAllowedPackages(Set<String> allowedPackages) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        prefs.edit().putStringSet("allowedAppsPref", allowedPackages).apply();
    }
}
