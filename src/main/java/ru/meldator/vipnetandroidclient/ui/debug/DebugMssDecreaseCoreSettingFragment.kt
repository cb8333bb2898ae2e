/*
 * Edits the MSS decrease core setting, whose override flag sits at index 2 in prefs. Selecting the
 * row flips that override flag and keeps the stored value. Resetting opens an integer dialog that
 * reports back through MssDecreaseListener, and updateSetting shows the stored value.
 */
package ru.meldator.vipnetandroidclient.ui.debug

import app.debug.BaseCoreSettingFragment
import app.debug.MssDecreaseListener
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R

class DebugMssDecreaseCoreSettingFragment : BaseCoreSettingFragment() {

    override fun isBackgroundOverridden(): Boolean = prefs.isSettingOverride(2)

    override fun onSettingSelected() {
        // Writes back the current value with the inverted override flag, so only the override
        // state changes.
        prefs.setMssDecrease(prefs.mssDecrease, !prefs.isSettingOverride(2))
    }

    override fun getSettingTitle(): String = getString(R.string.debug_mss_decrease)

    override fun onSettingReset() {
        // Passes 0 in the slot where the MTU fragment passes 1500.
        showIntValueDialog(prefs.mssDecrease, 0, R.string.debug_mss_decrease, MssDecreaseListener(this))
    }

    override fun updateSetting() {
        binding.value.text = prefs.mssDecrease.toString()
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(DebugMssDecreaseCoreSettingFragment::class.java)

        @JvmField
        val logger: Logger = LOG
    }
}
