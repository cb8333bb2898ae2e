/*
 * Saves a picked VPN shutdown threshold for user traffic timeout. It clamps the value, writes it
 * and notifies observers only when it changed, then refreshes the fragment's timeout text.
 */
package app.debug

import app.settings2.PrefsDump
import ru.meldator.vipnetandroid.core.AppSettings

class TrafficTimeoutListener(private val fragment: DebugFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        var newValue = p1
        // Negative input is clamped, so -5 is stored as 0.
        if (newValue < 0) {
            newValue = 0
        }
        fragment.logger.debug("USER: set user traffic timeout VPN shutdown threshold to {}", newValue)
        val prefs: AppSettings = fragment.iplirPrefs
        val oldValue = prefs.userTrafficTimeoutVpnShutdownThresholdMin
        // Entering the current value again writes nothing and sends no PrefsDump, but the text is
        // still refreshed.
        if (oldValue != newValue) {
            prefs.prefs.edit().putInt("userTrafficTimeoutVpnShutdownThresholdMin", newValue).apply()
            prefs.observers.accept(PrefsDump("UserTrafficTimeoutVpnShutdownThresholdMin changed"))
        }
        fragment.refreshTimeoutText()
    }
}
