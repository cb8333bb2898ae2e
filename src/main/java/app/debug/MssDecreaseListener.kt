/*
 * Handles a value picked for the MSS decrease setting: it logs the value, saves it through the
 * fragment's settings, then repaints the row.
 */
package app.debug

import ru.meldator.vipnetandroidclient.ui.debug.DebugMssDecreaseCoreSettingFragment

class MssDecreaseListener(private val fragment: DebugMssDecreaseCoreSettingFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        val newMssDecrease = p1
        DebugMssDecreaseCoreSettingFragment.logger.debug("USER: set mss decrease to {}", newMssDecrease)
        fragment.prefs.setMssDecrease(newMssDecrease, true)
        fragment.refreshBackground()
    }
}
