/*
 * Shows one switch for the AppSettings flag isSkipIpV6DhcpDns. onCreateView inflates a
 * MultiProvider binding and uses its source as the Switch. onViewCreated gets AppSettings, sets
 * the label, loads the stored flag and only then attaches DebugFlagSwitchListener with argument 0,
 * so loading the state does not reach the listener.
 */
package ru.meldator.vipnetandroidclient.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.fragment.app.Fragment
import app.debug.DebugFlagSwitchListener
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.dispatch2.MultiProvider
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.AppSettings
import ru.meldator.vipnetandroidclient.R

class DebugSwitchIgnoreIpV6DhcpDnsFragment : Fragment() {

    @JvmField val logger = LoggerFactory.getLogger(this::class.java)

    lateinit var binding: MultiProvider

    lateinit var iplirPrefs: AppSettings

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding's source is the root view, and every later access casts it to Switch.
        binding = MultiProvider.inflate(inflater, container)
        return binding.source as Switch
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val injector = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent
        // iplirPrefs must be set before the switch state is read from it below.
        iplirPrefs = injector.provideAppSettings()

        (binding.source as Switch).text = getString(R.string.debug_ignoreIpV6DhcpDns)
        (binding.source as Switch).isChecked = iplirPrefs.isSkipIpV6DhcpDns
        (binding.source as Switch).setOnCheckedChangeListener(
            DebugFlagSwitchListener(
                this,
                0
            )
        )
    }
}
