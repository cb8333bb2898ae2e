/*
 * Shows one switch for the FeatureFlags value isNsdEnabled. onCreateView inflates a MultiProvider
 * binding and returns its source as the Switch. onViewCreated gets FeatureFlags, sets the label
 * and the stored state, and then attaches DebugSwitchListener with argument 2. Since the listener
 * comes last, loading the state does not call it.
 */
package ru.meldator.vipnetandroidclient.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.fragment.app.Fragment
import about.DebugSwitchListener
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.dispatch2.MultiProvider
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import app.settings2.FeatureFlags

class DebugSwitchNsdFragment : Fragment() {

    val logger = LoggerFactory.getLogger(this::class.java)

    lateinit var binding: MultiProvider

    lateinit var featuresPrefs: FeatureFlags

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MultiProvider.inflate(inflater, container)
        return binding.source as Switch
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val injector = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent
        // featuresPrefs must be set before isNsdEnabled is read for the checked state.
        featuresPrefs = injector.featureFlags()

        (binding.source as Switch).text = getString(R.string.debug_nsd)
        (binding.source as Switch).isChecked = featuresPrefs.isNsdEnabled
        (binding.source as Switch).setOnCheckedChangeListener(
            DebugSwitchListener(
                this,
                2
            )
        )
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
