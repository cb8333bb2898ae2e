/*
 * Reads feature switches from a private preferences file, each with its own fixed default, and
 * hands out the editor for changing them.
 */
package app.settings2

import android.content.Context
import app.network.ResultCodes

class FeatureFlags(context: Context) {
    /**
     * Because this is false, deadlock detection defaults to off and the crash handler defaults to
     * on.
     */
    private val debugDefault = false
    @JvmField val prefs = context.getSharedPreferences(
        "FeaturesPreferences",
        Context.MODE_PRIVATE
    )

    /**
     * @return true if debug mode is enabled
     */
    val isDebugModeEnabled: Boolean
        get() = prefs.getBoolean("debugModePref", debugDefault)

    fun setDebugMode(enable: Boolean) {
        // Writes the same key that isDebugModeEnabled reads.
        ResultCodes.putBoolean2(prefs, "debugModePref", enable)
    }

    val isDeadlockDetectorEnabled: Boolean
        get() = prefs.getBoolean("deadlockDetectorPref", debugDefault)

    val isNvsEnabled: Boolean
        get() =
            prefs.getBoolean("nvsEnabledPref", true)
    val isKeysRemoveAllowed: Boolean
        get() = prefs.getBoolean("keysRemoveAllowedPref", false)

    /**
     * Always the negation of isKeysRemoveAllowed, so it defaults to true.
     */
    val isKeysRemovalProhibited: Boolean
        get() = !isKeysRemoveAllowed

    val isAppsAccessControlEnabled: Boolean
        get() = prefs.getBoolean("appsAccessControlEnabledPref", false)

    val isRegistrationEnabled: Boolean
        get() = prefs.getBoolean("registrationEnabledPref", false)
    val isUiRestricted: Boolean
        get() = prefs.getBoolean("uiRestrictedPref", false)

    val isNsdEnabled: Boolean
        get() = prefs.getBoolean("nsdEnabledPref", false)

    val isIgnoreRocSsl: Boolean
        get() = prefs.getBoolean("ignoreRocSslPref", false)

    val isInAppUpdatesEnabled: Boolean
        get() = prefs.getBoolean("inAppUpdatesEnabledPref", true)

    val isCrashHandlerEnabled: Boolean
        get() = prefs.getBoolean("crashHandlerEnabledPref", !debugDefault)

    val isStartVpnOnPush: Boolean
        get() = prefs.getBoolean("startVpnOnPushPref", true)

    /**
     * Nothing is stored until the caller applies or commits the returned editor; the getters read
     * prefs on every access, so they see the change after that.
     */
    fun edit(): android.content.SharedPreferences.Editor = prefs.edit()

    companion object {
        // The same key that isInAppUpdatesEnabled reads, for writes through edit().
        const val ENABLE_IN_APP_UPDATES = "inAppUpdatesEnabledPref"
    }
}
