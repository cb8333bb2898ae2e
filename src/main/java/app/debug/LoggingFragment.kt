/*
 * Shows a debug page for logging settings, with each view tied to a stored preference.
 * onCreateView inflates the page and builds a LoggingBinding only when all eleven views are
 * present. onViewCreated resolves NativeCore, AppSettings, FeatureFlags and LoggingConfigurator
 * from the injector, fills the views from the preferences and attaches listeners. Each update and
 * refresh method copies one preference into its view and can run again after the value changes, as
 * MaxLogSizeListener does. Those methods and the listeners rely on binding and the injected
 * fields, so they may run only after both lifecycle steps.
 */
package app.debug

import about.ClickDispatcher
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import app.di3.AppMembersInjector
import app.di3.AppInjectorHolder
import app.ui.DialogClickRouter
import app.ui.MultiActionClickListener
import app.settings2.FeatureFlags
import layouts.LoggingBinding
import app.lock.ClickHandler
import app.logging.LoggingConfigurator
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.AppSettings
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R
import applock.settings.SettingToggleListener
import app.crypto.util.JwkHelpers as ViewFinder
import java.util.Objects

class LoggingFragment : IntValueDialogFragment() {
    companion object {
        @JvmField
        val lastViewId = 0
        const val LAST_VIEW_ID = 0
        const val DEFAULT_MODE = 0
    }

    @JvmField
    val log: Logger = LoggerFactory.getLogger(LoggingFragment::class.java)
    @JvmField val logger: Logger = log
    fun getLog(): Logger = log

    /**
     * Injected in onViewCreated together with core, iplirPrefs and featuresPrefs, so none of these
     * four fields is usable before that call.
     */
    lateinit var logSink: LoggingConfigurator

    lateinit var core: NativeCore

    lateinit var binding: LoggingBinding

    lateinit var featuresPrefs: FeatureFlags

    /**
     * Supplies and stores every value shown on this page except the crash handler switch, which
     * reads featuresPrefs; MaxLogSizeListener writes through it as well.
     */
    lateinit var iplirPrefs: AppSettings

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.debug_page_logging, container, false)
        // Looks up every view in turn; remembers the id of the first one that is missing
        var id = R.id.alg_trace_mask_button
        // id tracks the lookup in progress, so the throw reports the first missing view; for
        // example, a layout without log_sql_trace_switch fails with that resource name, and the
        // views after it are never looked up.
        val algTraceMaskButton = ViewFinder.findChildViewById(view, R.id.alg_trace_mask_button) as LinearLayout?
        if (algTraceMaskButton != null) {
            id = R.id.alg_trace_mask_view
            val algTraceMaskView = ViewFinder.findChildViewById(view, R.id.alg_trace_mask_view) as TextView?
            if (algTraceMaskView != null) {
                id = R.id.crash_handler_switch
                val crashHandlerSwitch = ViewFinder.findChildViewById(view, R.id.crash_handler_switch) as Switch?
                if (crashHandlerSwitch != null) {
                    id = R.id.debug_clear_logs_button
                    val debugClearLogsButton =
                        ViewFinder.findChildViewById(view, R.id.debug_clear_logs_button) as LinearLayout?
                    if (debugClearLogsButton != null) {
                        id = R.id.debug_level_seekbar
                        val debugLevelSeekbar = ViewFinder.findChildViewById(view, R.id.debug_level_seekbar) as SeekBar?
                        if (debugLevelSeekbar != null) {
                            id = R.id.debug_level_value
                            val debugLevelValue = ViewFinder.findChildViewById(view, R.id.debug_level_value) as TextView?
                            if (debugLevelValue != null) {
                                id = R.id.debug_print_level_button
                                val debugPrintLevelButton =
                                    ViewFinder.findChildViewById(view, R.id.debug_print_level_button) as LinearLayout?
                                if (debugPrintLevelButton != null) {
                                    id = R.id.log_level_boost_switch
                                    val logLevelBoostSwitch =
                                        ViewFinder.findChildViewById(view, R.id.log_level_boost_switch) as Switch?
                                    if (logLevelBoostSwitch != null) {
                                        id = R.id.log_sql_trace_switch
                                        val logSqlTraceSwitch =
                                            ViewFinder.findChildViewById(view, R.id.log_sql_trace_switch) as Switch?
                                        if (logSqlTraceSwitch != null) {
                                            id = R.id.max_log_file_size_button
                                            val maxLogFileSizeButton =
                                                ViewFinder.findChildViewById(view, R.id.max_log_file_size_button) as LinearLayout?
                                            if (maxLogFileSizeButton != null) {
                                                id = R.id.max_log_file_size_view
                                                val maxLogFileSizeView =
                                                    ViewFinder.findChildViewById(view, R.id.max_log_file_size_view) as TextView?
                                                if (maxLogFileSizeView != null) {
                                                    // The inflated root must be a LinearLayout, or this
                                                    // cast throws ClassCastException.
                                                    val root = view as LinearLayout
                                                    binding = LoggingBinding(
                                                        root, algTraceMaskButton, algTraceMaskView,
                                                        crashHandlerSwitch, debugClearLogsButton, debugLevelSeekbar,
                                                        debugLevelValue, debugPrintLevelButton, logLevelBoostSwitch,
                                                        logSqlTraceSwitch, maxLogFileSizeButton, maxLogFileSizeView
                                                    )
                                                    return root
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dependencies are resolved after the view exists but before the refresh and update calls
        // below, since each of those reads iplirPrefs or featuresPrefs; a failing requireNonNull
        // throws and leaves the later fields unset.
        val injector = AppInjectorHolder.getInjector() as AppMembersInjector
        val injectedCore = injector.appComponent.getCoreSettings()
        Objects.requireNonNull(injectedCore, "Cannot return null from a non-@Nullable component method")
        core = injectedCore
        val injectedIplirPrefs = injector.appComponent.getCoreApi()
        Objects.requireNonNull(injectedIplirPrefs, "Cannot return null from a non-@Nullable component method")
        iplirPrefs = injectedIplirPrefs
        val injectedFeatures = injector.appComponent.getFeatureFlags()
        Objects.requireNonNull(injectedFeatures, "Cannot return null from a non-@Nullable component method")
        featuresPrefs = injectedFeatures
        val injectedLogSink = injector.appComponent.getLoggingConfigurator()
        Objects.requireNonNull(injectedLogSink, "Cannot return null from a non-@Nullable component method")
        logSink = injectedLogSink
        (binding.debugLevelValue as TextView).text = iplirPrefs.debugPrintLevel.toString()
        (binding.debugLevelSeekbar as SeekBar).progress = iplirPrefs.debugPrintLevel
        (binding.debugLevelSeekbar as SeekBar).setOnSeekBarChangeListener(
            SeekBarListener { _: SeekBar, progress: Int, _: Boolean ->
                (binding.debugLevelValue as TextView).text = progress.toString()
                // The listener ignores the fromUser flag, so any progress change, whether from the
                // user or from code, is shown, logged and stored.
                log.debug("USER: set debug log level to {}", progress)
                // Stores every intermediate value while the bar is dragged. Progress is set before
                // this listener is attached, so showing the stored level does not write it back.
                iplirPrefs.debugPrintLevel = progress
            }
        )
        // This switch uses a click listener rather than a checked-change listener, so setting
        // isChecked from code does not trigger it.
        refreshSqlTraceSwitch()
        (binding.logSqlTraceSwitch as Switch).setOnClickListener(DialogClickRouter(this, 4))
        // This sets crashHandlerSwitch from featuresPrefs.isCrashHandlerEnabled.
        refreshTraceMaskSwitch()
        (binding.crashHandlerSwitch as Switch).setOnCheckedChangeListener(DebugFlagSwitchListener(this, 2))
        // The boost and crash handler switches are filled before their checked-change listeners
        // are attached, because setting isChecked after attaching would fire them.
        refreshBoostSwitch()
        (binding.logLevelBoostSwitch as Switch).setOnCheckedChangeListener(SettingToggleListener(this, 2))
        // MaxLogSizeListener calls this again after each size change, so the label follows the
        // stored value.
        updateMaxLogSizeText()
        (binding.maxLogFileSizeButton as LinearLayout).setOnClickListener(MultiActionClickListener(this, 7))
        // Fills the alg trace mask label; the two buttons below then get click listeners built
        // with this fragment and an integer.
        updateLogLevelText()
        (binding.algTraceMaskButton as LinearLayout).setOnClickListener(ClickDispatcher(this, 3))
        (binding.debugClearLogsButton as LinearLayout).setOnClickListener(ClickHandler(this, 4))
    }

    /**
     * Shows iplirPrefs.maxLogFileSizeMb as text; binding and iplirPrefs must already be set.
     */
    fun updateMaxLogSizeText() {
        (binding.maxLogFileSizeView as TextView).text = iplirPrefs.maxLogFileSizeMb.toString()
    }

    /**
     * Copies the current algTraceMask into its label; call it again after the mask changes to keep
     * the label current.
     */
    fun updateLogLevelText() {
        (binding.algTraceMaskView as TextView).text = iplirPrefs.algTraceMask.toString()
    }

    /**
     * Reads featuresPrefs, not iplirPrefs. Once the checked-change listener is attached, a call
     * that changes the switch state fires that listener.
     */
    fun refreshTraceMaskSwitch() {
        (binding.crashHandlerSwitch as Switch).isChecked = featuresPrefs.isCrashHandlerEnabled
    }

    /**
     * After the checked-change listener is attached, this fires it whenever the stored flag
     * differs from the switch's current state.
     */
    fun refreshBoostSwitch() {
        (binding.logLevelBoostSwitch as Switch).isChecked = iplirPrefs.isLogLevelBoost
    }

    /**
     * Only a click listener is attached to this switch, and setting isChecked from code does not
     * fire a click listener.
     */
    fun refreshSqlTraceSwitch() {
        (binding.logSqlTraceSwitch as Switch).isChecked = iplirPrefs.isLogSqlTrace
    }
}
