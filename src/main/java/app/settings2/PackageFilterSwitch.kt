/*
 * Routes every PackageFilter call to one of three filters, picked again from the access control
 * mode on each call, so a mode change takes effect without rebuilding this object. It also lists
 * installed network apps and marks the ones the current mode's filter lists.
 */
package app.settings2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import app.info.AppInfo
import app.info.SupportedAppInfo
import app.connection.FilterMode
import ru.meldator.vipnetandroid.core.AppSettings

class PackageFilterSwitch(private val prefs: AppSettings, private val context: Context) : PackageFilter {
    private val prefsFilter: VpnAllowedAppsSettings = VpnAllowedAppsSettings(prefs)

    private val ipFilter = CoreExcludedApps(prefs)
    /**
     * In ALL mode no package is listed and every write is dropped.
     */
    private val noOpFilter = NoOpPackageFilter()

    // Picks the filter matching the configured access control mode
    private fun activeFilter(): PackageFilter {
        // The when has no else branch, so a new FilterMode value needs its own case here.
        return when (prefs.accessControlMode) {
            FilterMode.ALL -> noOpFilter
            FilterMode.ALLOW_LIST -> prefsFilter
            FilterMode.BLOCK_LIST -> ipFilter
        }
    }

    override fun setPackageEnabled(packageName: String, enabled: Boolean) {
        activeFilter().setPackageEnabled(packageName, enabled)
    }

    override fun setGlobalEnabled(enabled: Boolean) {
        activeFilter().setGlobalEnabled(enabled)
    }

    override val isActive: Boolean
        get() = activeFilter().isActive
    override val packages: Set<String>
        get() = activeFilter().packages

    override fun isPackageListed(pkg: String?): Boolean {
        return activeFilter().isPackageListed(pkg)
    }

    /**
     * Installed apps that use the network (other than this one), by label, each enabled when the
     * filter of the current mode lists it.
     */
    fun getSupportedApps(): List<SupportedAppInfo> {
        val pm = context.packageManager
        val result = ArrayList<SupportedAppInfo>()
        // GET_PERMISSIONS makes requestedPermissions available; packages without INTERNET,
        // packages without applicationInfo, and this app itself are skipped.
        for (pkg in pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            val appInfo = pkg.applicationInfo ?: continue
            if (pkg.packageName == context.packageName) continue
            if (pkg.requestedPermissions?.contains(Manifest.permission.INTERNET) != true) continue
            val info = AppInfo(pkg.packageName, appInfo.loadLabel(pm).toString(), appInfo.loadIcon(pm))
            // The enabled flag follows the current mode, so in ALL mode every entry is false.
            result.add(SupportedAppInfo(info, isPackageListed(pkg.packageName)))
        }
        // Sorts by label with plain String comparison, so labels starting with a capital letter
        // come before those starting with a lowercase one.
        result.sortBy { it.info.label }
        return result
    }

    internal class NoOpPackageFilter : PackageFilter {
        override fun setPackageEnabled(packageName: String, enabled: Boolean) {}
        override fun setGlobalEnabled(enabled: Boolean) {}
        override val isActive: Boolean
            get() = false
        override val packages: Set<String>
            get() = emptySet()

        override fun isPackageListed(pkg: String?): Boolean {
            return false
        }
    }
}
