/*
 * Orders AppInfo entries alphabetically by label, ignoring case, through one shared stateless
 * instance.
 */
package app.info;

import java.util.Comparator;

public final class NameComparator implements Comparator<AppInfo> {
    public static final NameComparator INSTANCE = new NameComparator();

    @Override
    public int compare(AppInfo appInfo, AppInfo appInfo2) {
        return appInfo.getLabel().compareToIgnoreCase(appInfo2.getLabel());
    }
}
