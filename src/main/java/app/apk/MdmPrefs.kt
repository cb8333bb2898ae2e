/*
 * Wraps one private SharedPreferences file behind a lazily created shared instance, reading the
 * Knox license key and storing the MDM state flag with a synchronous commit.
 */
package app.apk

import android.content.Context
import android.content.SharedPreferences

class MdmPrefs(context: Context) {
    companion object {
        private var instance: MdmPrefs? = null

        /**
         * Only the first call's context is used, and a null one there throws; later calls return
         * the existing instance and ignore theirs.
         */
        fun getInstance(context: Context?): MdmPrefs {
            if (instance != null) {
                return instance!!
            }
            synchronized(MdmPrefs::class.java) {
                if (instance == null) {
                    instance = MdmPrefs(context!!)
                }
            }
            return instance!!
        }
    }

    val prefs: SharedPreferences = context.getSharedPreferences("MdmRestrictionsPrefs", Context.MODE_PRIVATE)

    fun getLicenseKey(): String? {
        return prefs.getString("secretKnoxLicenseKey", null)
    }

    /**
     * Changing KNOX MDM Enable flag
     * @param value : enable / disable
     */
    fun setMdmState(value: Boolean) {
        prefs.edit().putBoolean("MdmState", value).commit()
    }
}
