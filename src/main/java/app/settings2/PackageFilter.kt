/*
 * Contract for a set of app packages that can be switched on one by one or all together.
 */
package app.settings2

interface PackageFilter {
    fun setPackageEnabled(packageName: String, enabled: Boolean)
    fun setGlobalEnabled(enabled: Boolean)
    val isActive: Boolean
    val packages: Set<String>
    fun isPackageListed(pkg: String?): Boolean
}
