/*
 * Picks the SharedPreferences named in the ACRA CoreConfig, and falls back to the app's default
 * preferences when that name is empty.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import org.acra.config.CoreConfiguration as CoreConfig

/**
 * Provider of shared preferences
 */
class PreferencesProvider(private val context: Context, private val config: CoreConfig) {
    /**
     * Provide application shared preferences
     *
     * @return application shared preferences
     */
    val preferences: SharedPreferences
        get() = if ("" != config.sharedPreferencesName) {
            // MODE_PRIVATE keeps this named preferences file readable only by this app.
            context.getSharedPreferences(config.sharedPreferencesName, Context.MODE_PRIVATE)
        } else {
            PreferenceManager.getDefaultSharedPreferences(context)
        }
}
