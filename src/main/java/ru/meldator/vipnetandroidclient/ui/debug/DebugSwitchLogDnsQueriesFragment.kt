/*
 * Shows one switch for the AppSettings flag isLogDnsQueries. onCreateView inflates a MultiProvider
 * binding whose source is the Switch and returns it as the root. onViewCreated gets AppSettings,
 * sets the label and checked state, and then attaches DebugSwitchListener with argument 1. Because
 * the listener is added last, loading the stored value does not fire it.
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
import ru.meldator.vipnetandroid.core.AppSettings
import ru.meldator.vipnetandroidclient.R

class DebugSwitchLogDnsQueriesFragment : Fragment() {

    val logger = LoggerFactory.getLogger(this::class.java)

    lateinit var binding: MultiProvider

    lateinit var iplirPrefs: AppSettings

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MultiProvider.inflate(inflater, container)
        // Later code casts the same source to Switch each time it touches the view.
        return binding.source as Switch
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val injector = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent
        // The checked state below is read from this AppSettings instance.
        iplirPrefs = injector.provideAppSettings()

        (binding.source as Switch).text = getString(R.string.debug_logDnsQueries)
        (binding.source as Switch).isChecked = iplirPrefs.isLogDnsQueries
        (binding.source as Switch).setOnCheckedChangeListener(
            DebugSwitchListener(
                this,
                1
            )
        )
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
