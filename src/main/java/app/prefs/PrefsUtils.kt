package app.prefs

import android.content.SharedPreferences

/**
 * Small writers for SharedPreferences; each write is applied asynchronously.
 */
object PrefsUtils {
    @JvmStatic
    fun putBoolean(prefs: SharedPreferences, key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}

/** Stores a boolean under key (see [PrefsUtils.putBoolean]). */
fun SharedPreferences.putBoolean2(key: String, value: Boolean) = PrefsUtils.putBoolean(this, key, value)
