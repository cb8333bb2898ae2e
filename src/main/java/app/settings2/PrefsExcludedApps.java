/*
 * Keeps the excluded package set under one key in a private SharedPreferences file. getPackages
 * reads a copy of the stored set. When that copy is empty, it first writes the default packages
 * back and returns them, so clearing the set brings the defaults back on the next read.
 * setPackageEnabled edits a copy and saves it whole; setGlobalEnabled does nothing and isActive
 * always returns false.
 */
package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.DefaultExcludedApps;

/**
 * SharedPreferences-based implementation of PackageFilter.
 * Uses "excludedAppsPref" key in ExcludedAppsPreferences prefs file and
 * falls back to the default excluded packages when the stored set is empty.
 */
public final class PrefsExcludedApps implements PackageFilter
{
    public static final Logger logger = LoggerFactory.getLogger(PrefsExcludedApps.class);

    /**
     * Built once and returned as is by getPackages when nothing is stored, so every such caller
     * receives this one shared set.
     */
    public static final HashSet<String> defaultExcluded =
            new HashSet<>(Arrays.asList(DefaultExcludedApps.DEFAULT_EXCLUDED_PACKAGES));

    public final SharedPreferences prefs;

    public PrefsExcludedApps(Context context)
    {
        prefs = context.getSharedPreferences("ExcludedAppsPreferences", Context.MODE_PRIVATE);
    }

    @Override
    public void setPackageEnabled(String packageName, boolean enabled)
    {
        boolean exclude = !enabled;
        // The extra copy means adding or removing here never touches the shared defaultExcluded
        // set that getPackages may return.
        Set<String> excluded = new HashSet<>(getPackages());
        boolean currentValue = excluded.contains(packageName);
        if (exclude && !currentValue)
        {
            excluded.add(packageName);
            logger.debug("Add package {} to exclusions list", packageName);
            saveExcludedPackages(excluded);
        }
        else if (!exclude && currentValue)
        {
            excluded.remove(packageName);
            logger.debug("Remove package {} from exclusions list", packageName);
            saveExcludedPackages(excluded);
        }
        else
        {
            logger.debug("Do nothing with package {} and exclusions list (already as requested)", packageName);
        }
    }

    @Override
    public void setGlobalEnabled(boolean enabled)
    {
    }

    @Override
    public boolean isActive()
    {
        return false;
    }

    @Override
    public Set<String> getPackages()
    {
        Set<String> saved = prefs.getStringSet("excludedAppsPref", new HashSet<>());
        // Copied because SharedPreferences requires that the set returned by getStringSet not be
        // modified.
        HashSet<String> result = new HashSet<>(saved);
        if (result.isEmpty())
        {
            // Reading has a side effect here: the defaults are saved so that later reads return
            // them from storage.
            saveExcludedPackages(defaultExcluded);
            return defaultExcluded;
        }
        return result;
    }

    @Override
    public boolean isPackageListed(String pkg)
    {
        // True when the package is not in the excluded set, including when it is excluded only by
        // the defaults.
        return !getPackages().contains(pkg);
    }

    public void saveExcludedPackages(Set<String> packages)
    {
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // next getPackages sees it.
        prefs.edit().putStringSet("excludedAppsPref", packages).apply();
    }
}
