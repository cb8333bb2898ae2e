/*
 * Edits the tunnel MTU core setting, whose override flag sits at index 1 in prefs. Selecting the
 * row flips that override flag and keeps the stored MTU. Resetting opens an integer dialog with
 * 1500 as its second argument, reporting through MtuListener.
 */
package ru.meldator.vipnetandroidclient.ui.debug

import app.debug.BaseCoreSettingFragment
import app.debug.MtuListener
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R

class DebugMtuCoreSettingFragment : BaseCoreSettingFragment() {

    override fun isBackgroundOverridden(): Boolean = prefs.isSettingOverride(1)

    override fun onSettingSelected() {
        // Writes back the current MTU with the inverted override flag, so only the override state
        // changes.
        prefs.setTunMtu(prefs.tunMtu, !prefs.isSettingOverride(1))
    }

    override fun getSettingTitle(): String = getString(R.string.debug_mtu)

    override fun onSettingReset() {
        // Uses the current MTU and 1500, with MtuListener handling the dialog's result.
        showIntValueDialog(prefs.tunMtu, 1500, R.string.debug_mtu, MtuListener(this))
    }

    override fun updateSetting() {
        binding.value.text = prefs.tunMtu.toString()
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(DebugMtuCoreSettingFragment::class.java)

        @JvmField
        val logger: Logger = LOG
    }
}
