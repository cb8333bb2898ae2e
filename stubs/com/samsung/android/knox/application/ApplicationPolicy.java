// Stand-in for the Samsung Knox SDK's ApplicationPolicy (not published on Maven Central). Without a Knox
// device no application policy can be changed: every change answers false and every list is empty.
package com.samsung.android.knox.application;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides false and empty results, the lookups answer fixed values for any package name: -1 for a
 * version code, null for a version name and true for whether it may be uninstalled, where the Knox
 * SDK reports the device's actual state.
 */
public class ApplicationPolicy {
    public boolean installApplication(String apkPath, boolean installOnSdCard) { return false; }
    public int getApplicationVersionCode(String packageName) { return -1; }
    public String getApplicationVersion(String packageName) { return null; }
    public String[] getApplicationStateList(boolean enabled) { return new String[0]; }
    public boolean setApplicationInstallationMode(int mode) { return false; }
    public boolean setApplicationInstallationDisabled(String packageName) { return false; }
    public boolean setApplicationInstallationEnabled(String packageName) { return false; }
    public boolean setApplicationUninstallationDisabled(String packageName) { return false; }
    public boolean setApplicationUninstallationEnabled(String packageName) { return false; }
    public boolean getApplicationUninstallationEnabled(String packageName) { return true; }
    public boolean setDisableApplication(String packageName) { return false; }
    public boolean setEnableApplication(String packageName) { return false; }
    public boolean addAppPackageNameToWhiteList(String packageName) { return false; }
    public boolean removeAppPackageNameFromWhiteList(String packageName) { return false; }
    public boolean clearAppPackageNameFromList() { return false; }
    public boolean addPackagesToDisableUpdateWhiteList(List<String> packages) { return false; }
    public boolean addPackagesToDisableUpdateWhiteList(List<String> packages, boolean replace) { return false; }
    public boolean removePackagesFromDisableUpdateWhiteList(List<String> packages) { return false; }
    public boolean clearDisableUpdateWhiteList() { return false; }
    public boolean clearDisableUpdateBlackList() { return false; }
    public boolean addAppPermissionToBlackList(String permission) { return false; }
    public boolean removeAppPermissionFromBlackList(String permission) { return false; }
    public List<String> getAppPermissionsBlackList() { return new ArrayList<>(); }
    public String[] getInstalledApplicationsIDList() { return new String[0]; }
    public List<String> getPackagesFromBatteryOptimizationWhiteList() { return new ArrayList<>(); }
    public List<String> getPackagesFromDisableUpdateBlackList() { return new ArrayList<>(); }
    public List<String> getPackagesFromDisableUpdateWhiteList() { return new ArrayList<>(); }
    public List<String> getPackagesFromForceStopBlackList() { return new ArrayList<>(); }
    public List<String> getPackagesFromForceStopWhiteList() { return new ArrayList<>(); }
}
