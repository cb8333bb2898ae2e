/*
 * Exposes the app access block list kept in AppSettings as a package filter. Reads go through
 * getPackages, which copies the stored array into a new set. A change to one package is made on
 * that copy and written back as a whole array. A package counts as listed when it is absent from
 * the block list.
 */
package app.settings2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.AppSettings;

/**
 * PackageFilter backed by the application access block list stored in AppSettings.
 */
public final class CoreExcludedApps implements PackageFilter
{
    public static final Logger logger = LoggerFactory.getLogger(CoreExcludedApps.class);

    public final AppSettings core;

    public CoreExcludedApps(AppSettings core)
    {
        this.core = core;
    }

    @Override
    public void setPackageEnabled(String packageName, boolean enabled)
    {
        boolean exclude = !enabled;
        // getPackages returns a fresh HashSet on each call, so adding or removing here changes
        // nothing stored until the array is written back.
        Set<String> excluded = getPackages();
        boolean currentValue = excluded.contains(packageName);
        if (exclude && !currentValue)
        {
            excluded.add(packageName);
            logger.debug("Add package {} to exclusions list", packageName);
            // The whole list is rewritten with true in the same flag that setGlobalEnabled sets,
            // so editing one package also sets that flag.
            core.setAppAccessBlockList((String[]) excluded.toArray(new String[0]), true);
        }
        else if (!exclude && currentValue)
        {
            excluded.remove(packageName);
            logger.debug("Remove package {} from exclusions list", packageName);
            core.setAppAccessBlockList((String[]) excluded.toArray(new String[0]), true);
        }
        else
        {
            logger.debug("Do nothing with package {} and exclusions list (already as requested)", packageName);
        }
    }

    @Override
    public void setGlobalEnabled(boolean enabled)
    {
        // Keeps the stored packages as they are and changes only the flag, by writing the current
        // list back with it.
        String[] packages = core.getAppAccessBlockList();
        core.setAppAccessBlockList(packages, enabled);
    }

    @Override
    public boolean isActive()
    {
        return AppSettings.core.getSettingOverride(5);
    }

    @Override
    public Set<String> getPackages()
    {
        return new HashSet<>(Arrays.asList(core.getAppAccessBlockList()));
    }

    @Override
    public boolean isPackageListed(String pkg)
    {
        // True means the package is not blocked; with a block list {a.b}, "a.b" gives false and
        // "c.d" gives true.
        return !getPackages().contains(pkg);
    }
}
