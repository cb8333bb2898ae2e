/*
 * Reports which of two fixed policy package names are installed, keeping their list order.
 */
package app.apk

import android.content.Context
import android.content.pm.PackageManager

object PolicyPackageFinder {

    private val policyPackages = listOf(
        "ru.meldator.policies",
        "com.meldator.policies"
    )

    @JvmStatic
    fun getInstalledPolicyPackages(context: Context): List<String> {

        val result = mutableListOf<String>()
        val packageManager = context.packageManager
        // A package that is not installed throws NameNotFoundException and is skipped, so the
        // result may be empty.
        policyPackages.forEach { pkg ->
             try {
                result.add(
                    packageManager.getPackageInfo(
                        pkg,
                        0
                    ).packageName
                )
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
        }

        return result
    }
}
