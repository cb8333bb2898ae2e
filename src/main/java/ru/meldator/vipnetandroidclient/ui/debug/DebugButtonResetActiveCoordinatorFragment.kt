/*
 * Shows the core's active coordinator as a debug row, with a button that resets it. Injection
 * happens in onViewCreated before the first refresh, because refreshActiveCoordinator reads both
 * the injected core and statusPrefs. Each click resets the coordinator in the core and reads the
 * id back, and updateView lets callers repeat that read.
 */
package ru.meldator.vipnetandroidclient.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.DebugTextButtonBinding
import app.connection.ServiceState
import app.di.AppStartup
import app.settings2.StatusStore
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.caltalio.dst.DstUtils
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R

class DebugButtonResetActiveCoordinatorFragment : Fragment() {

    @JvmField val logger: Logger = LoggerFactory.getLogger(DebugButtonResetActiveCoordinatorFragment::class.java)

    private lateinit var binding: DebugTextButtonBinding
    @Inject lateinit var core: NativeCore
    @Inject lateinit var statusPrefs: StatusStore

    companion object {
        const val defaultValue = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                               savedInstanceState: Bundle?) = DebugTextButtonBinding.inflate(inflater, container, false).let {
        binding = it
        it.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must come before refreshActiveCoordinator, which reads the lateinit core and
        // statusPrefs.
        AppStartup.appComponent.inject(this)

        binding.textButton.setText(R.string.debug_reset)
        binding.textTitle.setText(R.string.debug_resetActiveCoordinator)

        refreshActiveCoordinator()

        binding.textButton.setOnClickListener {
            core.resetActiveCoordinator(true)
            // Reads the id again right after the reset, so the row shows whatever the core now
            // reports.
            refreshActiveCoordinator()
        }
    }
    /** Shows the core's active coordinator again. */
    fun updateView() = refreshActiveCoordinator()

    private fun refreshActiveCoordinator() {
        // The numeric id is turned into lowercase hex without leading zeros before canonizing. For
        // example, 255 becomes "ff" and is then passed to DstUtils.canonizeId.
        val activeCoordinator = DstUtils.canonizeId(java.lang.Long.toHexString(core.activeCoordinatorId))
        binding.textTitle2.text = activeCoordinator
        // The id row is hidden when the canonized text is empty or the main status is NO_DST.
        if (binding.textTitle2.text.isNotEmpty() && statusPrefs.mainStatus != ServiceState.NO_DST) {
            binding.textTitle2.visibility = View.VISIBLE
        } else {
            binding.textTitle2.visibility = View.GONE
        }
    }
}
