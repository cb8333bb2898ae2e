/*
 * Maps the running app's own package name to the connector packages it may work with. Membership
 * checks and installed-version lookups both go through that per-host list via getKnownPackages.
 * isCaltaLioClient recognises the four client package names.
 */
package app.caltalio

import android.content.Context
import android.content.pm.PackageManager

object CaltaLioPackages {

    val knownPackages = listOf(
        "ru.caltalio.connect",
        "com.caltalio.connect",
        "ru.caltalio.qss_connect"
    )

    /**
     * Keys are host package names. An unknown host gets an empty list, so isPackageAllowed is
     * false for every package.
     */
    private val allowedInstallers: Map<String, List<String>> = mapOf(
        Pair(
            "com.caltalio.client",
            listOf("com.caltalio.connect")
        ),
        Pair(
            "ru.caltalio.client",
            listOf("ru.caltalio.connect", "ru.caltalio.qss_connect")
        ),
        Pair(
            "ru.caltalio.client.cert",
            listOf("ru.caltalio.connect", "ru.caltalio.qss_connect")
        ),
        Pair(
            "ru.meldator.vipnetandroidclient",
            listOf("ru.caltalio.connect", "ru.caltalio.qss_connect")
        )
    )

    @JvmStatic
    fun isCaltaLioClient(packageName: String) = packageName == "ru.caltalio.client"
            || packageName == "ru.caltalio.client.cert"
            || packageName == "ru.meldator.vipnetandroidclient"
            || packageName == "com.caltalio.client"

    fun getInstalledVersion(context: Context): String {

        val packageManager = context.packageManager
        // Returns the version of the first installed package in list order; for host
        // ru.caltalio.client, ru.caltalio.connect is tried before ru.caltalio.qss_connect.
        getKnownPackages(context).forEach { packageName ->
            try {
                // The !! throws if the installed package declares no version name.
                return packageManager.getPackageInfo(packageName, 0).versionName!!
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
        }
        return "not installed"
    }

    @JvmStatic
    fun isPackageAllowed(context: Context, packageName: String): Boolean {
        return packageName in getKnownPackages(context)
    }

    fun getKnownPackages(context: Context): List<String> {
        return allowedInstallers[context.packageName] ?: emptyList()
    }
}
