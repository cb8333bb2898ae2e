/*
 * Shows one switch for the AppSettings flag isLogToLogcat. onViewCreated gets both a
 * LoggingConfigurator and AppSettings from the app component, labels the switch, loads the stored
 * flag and then attaches LogcatSwitchListener with argument 1. The listener is added after the
 * state is set, so the first load does not trigger it. The switch is the MultiProvider binding's
 * source view.
 */
package ru.meldator.vipnetandroidclient.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.fragment.app.Fragment
import app.debug.LogcatSwitchListener
import app.di3.AppMembersInjector
import app.di3.AppInjectorHolder
import app.dispatch2.MultiProvider
import app.logging.LoggingConfigurator
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.AppSettings
import ru.meldator.vipnetandroidclient.R

class DebugSwitchLogToLogcatFragment : Fragment() {

    @JvmField val logger = LoggerFactory.getLogger(this::class.java)

    lateinit var binding: MultiProvider

    lateinit var iplirPrefs: AppSettings

    lateinit var logSink: LoggingConfigurator

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MultiProvider.inflate(inflater, container)
        return binding.source as Switch
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The injector is kept uncast to the component here because two providers are read from
        // its appComponent.
        val injector = AppInjectorHolder.getInjector() as AppMembersInjector
        // logSink is set here, though nothing in this fragment reads it.
        logSink = injector.appComponent.provideLoggingConfigurator()
        iplirPrefs = injector.appComponent.provideAppSettings()

        (binding.source as Switch).text = getString(R.string.debug_logToLogcat)
        (binding.source as Switch).isChecked = iplirPrefs.isLogToLogcat
        (binding.source as Switch).setOnCheckedChangeListener(
            LogcatSwitchListener(
                this,
                1
            )
        )
    }
}
