/*
 * Shows one switch for the FeatureFlags value isIgnoreRocSsl. The switch comes from a
 * MultiProvider binding whose source is the root view. onViewCreated gets FeatureFlags from the
 * app component, labels the switch and loads its state. It attaches LogcatSwitchListener with
 * argument 0 last, so the initial state is not sent to the listener.
 */
package ru.meldator.vipnetandroidclient.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.fragment.app.Fragment
import app.debug.LogcatSwitchListener
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.dispatch2.MultiProvider
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import app.settings2.FeatureFlags

class DebugSwitchIgnoreRocSslFragment : Fragment() {

    @JvmField val logger = LoggerFactory.getLogger(this::class.java)

    lateinit var binding: MultiProvider

    lateinit var featurePrefs: FeatureFlags

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding's source serves as both the returned root view and the Switch used in
        // onViewCreated.
        binding = MultiProvider.inflate(inflater, container)
        return binding.source as Switch
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val injector = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent
        // This reads from FeatureFlags rather than AppSettings.
        featurePrefs = injector.featureFlags()

        (binding.source as Switch).text = getString(R.string.debug_ignoreRocSsl)
        (binding.source as Switch).isChecked = featurePrefs.isIgnoreRocSsl
        (binding.source as Switch).setOnCheckedChangeListener(
            LogcatSwitchListener(
                this,
                0
            )
        )
    }
}
