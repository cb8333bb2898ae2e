/*
 * Shows a single switch that displays and sets the core's active coordinator manual mode.
 * onCreateView inflates a MultiProvider binding whose source is used as the Switch. onViewCreated
 * gets NativeCore, labels the switch, loads its state from the core and then attaches a listener
 * that passes each toggle to setActiveCoordinatorManualMode. updateView lets other code reload the
 * switch from the core later.
 */
package ru.meldator.vipnetandroidclient.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.fragment.app.Fragment
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.dispatch2.MultiProvider
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R

class DebugSwitchActiveCoordinatorManualModeFragment : Fragment() {

    val logger = LoggerFactory.getLogger(this::class.java)

    lateinit var binding: MultiProvider

    lateinit var core: NativeCore

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The returned root is the binding's source, and every later access casts it to Switch.
        binding = MultiProvider.inflate(inflater, container)
        return binding.source as Switch
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val injector = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent
        core = injector.nativeCore()

        (binding.source as Switch).text = getString(R.string.debug_activeCoordinatorManualMode)
        // This runs before the listener is attached, so loading the current state does not write
        // it back to the core.
        refreshManualModeSwitch()
        (binding.source as Switch).setOnCheckedChangeListener { _, isChecked ->
            core.setActiveCoordinatorManualMode(isChecked)
        }
    }

    /** Shows the manual-mode switch's state again. */
    fun updateView() = refreshManualModeSwitch()

    /**
     * Once the listener is attached, a call that changes the checked state also fires it, which
     * sends the value just read back to core.setActiveCoordinatorManualMode.
     */
    fun refreshManualModeSwitch() {
        (binding.source as Switch).isChecked = core.isActiveCoordinatorManualMode
    }
}
