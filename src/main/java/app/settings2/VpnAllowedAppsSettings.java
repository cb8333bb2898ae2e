/*
 * Backs the allowed-package list with setting 4 of the shared AppSettings.core object. It reads
 * the string list and override flag from that setting and writes through
 * AppSettings.setAppAccessAllowList. Each change rewrites the whole list from a fresh copy, and
 * saving an empty list also turns the allow-list flag off.
 */
package app.settings2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.AppSettings;

/**
 * 使用 {@link AppSettings} 存储的 {@link app.settings2.PackageFilter} 实现
 */
public final class VpnAllowedAppsSettings implements PackageFilter {
    public final static Logger LOG = LoggerFactory.getLogger(VpnAllowedAppsSettings.class);
    public final AppSettings settings;

    public VpnAllowedAppsSettings(AppSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void setPackageEnabled(String packageName, boolean isEnabled) {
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
        // Re-saves the current list unchanged so that only the enable flag changes.
        String[] value = AppSettings.core.getStringsSetting(4);
        settings.setAppAccessAllowList(value, useAllowedAppsList);
    }

    @Override
    public final boolean isActive() {
        // The override flag of setting 4 is what tells callers whether filtering is on.
        return AppSettings.core.getSettingOverride(4);
    }

    @Override
    public final Set<String> getPackages() {
        /* Строим копию для безопасности от изменений Arrays.asList*/
        String[] allowedApps = AppSettings.core.getStringsSetting(4);
        List<String> list = Arrays.asList(allowedApps);
        // Duplicate entries in the stored array collapse into one in the set.
        return new HashSet<>(list);
    }

    @Override
    public final boolean isPackageListed(String packageName) {
        Set<String> allowedPackages = getPackages();
        return allowedPackages.contains(packageName);
    }

    public final void saveAllowedPackages(Set<String> allowedPackages) {
        String[] val = new String[allowedPackages.size()];
        // The flag follows the list: adding to an empty list turns it on, and removing the last
        // entry turns it off, e.g. {a} with a removed saves an empty array with false.
        settings.setAppAccessAllowList(allowedPackages.toArray(val), !allowedPackages.isEmpty());
    }
}
