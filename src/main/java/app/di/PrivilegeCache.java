package app.di;

import ru.meldator.caltalio.dst.ap.PrivilegeLevel;

public final class PrivilegeCache {

    public static Boolean cachedHasDst;
    public static Boolean cachedIsMaxPrivilege;

    static {
        clearCache();
    }

    public static boolean hasDst() {
        if ( cachedHasDst == null) {
            cachedHasDst =  AppStartup.getProfileManager().isMinPrivilegeLevel();
        }
        return cachedHasDst;
    }

    public static boolean isMaxPrivilege() {
        if (cachedIsMaxPrivilege == null) {
            cachedIsMaxPrivilege = AppStartup.getProfileManager().getPrivilegeLevel().equals(PrivilegeLevel.MAXIMUM);
        }
        return cachedIsMaxPrivilege;
    }

    public static void clearCache() {
        cachedHasDst = null;
        cachedIsMaxPrivilege= null;
    }


}
