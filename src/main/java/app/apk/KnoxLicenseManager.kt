/*
 * Single process-wide helper for the Knox licence. It stores the key in MdmPrefs, reports whether
 * a key is present and whether the licence is a trial, checks Knox app-management permissions, and
 * starts licence activation. getInstance creates the instance lazily from the first caller's
 * context.
 */
package app.apk

import android.content.Context
import android.content.pm.PackageManager
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager
import org.slf4j.LoggerFactory

class KnoxLicenseManager private constructor(
    context: Context
) {

    /**
     * The application context is kept, so the long-lived instance holds no activity.
     */
    val context: Context = context.applicationContext
    val preferences = MdmPrefs.getInstance(context)

    companion object {
        private val logger = LoggerFactory.getLogger(
            KnoxLicenseManager::class.java
        )!!
        private var instance: KnoxLicenseManager? = null

        fun getInstance(context: Context) =
            instance ?: synchronized(KnoxLicenseManager::class.java) {
                if (instance == null) {
                    instance = KnoxLicenseManager(context)
                }
                instance!!
            }
    }

    /**
     * commit writes synchronously, and a null key removes the stored entry.
     */
    fun storeLicenseKey(key: String?) {
        preferences
            .prefs
            .edit()
            .putString(
                "secretKnoxLicenseKey",
                key
            )
            .commit()
    }

    fun hasLicenseKey() = preferences.getLicenseKey() != null

    /**
     * Whether the activated Knox licence is a trial one, as stored with the licence preferences;
     * false when nothing says so.
     */
    val isKnoxTrial: Boolean
        get() = preferences.prefs.getBoolean("knoxTrial", false)

    /**
     * Only KNOX_APP_MGMT decides the result; KNOX_ADVANCED_APP_MGMT is logged but ignored.
     */
    fun checkKnoxPermissions(): Boolean {

        val knoxAppMgmt = context
                .checkCallingOrSelfPermission("com.samsung.android.knox.permission.KNOX_APP_MGMT") ==
                PackageManager.PERMISSION_GRANTED
        logger.trace(
            "KNOX_APP_MGMT {}",
            knoxAppMgmt
        )
        logger.trace(
            "KNOX_ADVANCED_APP_MGMT {}",
            context
                .checkCallingOrSelfPermission("com.samsung.android.knox.permission.KNOX_ADVANCED_APP_MGMT") ==
                    PackageManager.PERMISSION_GRANTED
        )
        return knoxAppMgmt
    }

    /**
     * Starts the Knox KPE licence activation with the stored key; the result arrives later through
     * the Knox licence broadcast (KnoxLicenseReceiver).
     */
    fun activateLicense() {
        val key = preferences.getLicenseKey()
        logger.debug("Activating Knox license, key stored: {}", key != null)
        KnoxEnterpriseLicenseManager.getInstance(context).activateLicense(key)
    }
}
