/*
 * Handles a value picked for the TUN MTU: it logs the value, saves it through the fragment's
 * settings and repaints the row.
 */
package app.debug

import ru.meldator.vipnetandroidclient.ui.debug.DebugMtuCoreSettingFragment

class MtuListener(private val fragment: DebugMtuCoreSettingFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        val newMtu = p1
        DebugMtuCoreSettingFragment.logger.debug("USER: set TUN mtu to {}", newMtu)
        fragment.prefs.setTunMtu(newMtu, true)
        fragment.refreshBackground()
    }
}
