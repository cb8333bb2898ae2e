/*
 * Shows the server entry page. The user types a server address, and the field's text is paired
 * with the latest network state and sent to the presenter as ServerEntry items. The presenter's
 * ServerCheckState is then drawn back as a status message, icon, colors, progress bar and the
 * enabled state of the continue button. ServerUrlWatcher cuts a scheme prefix out of the field and
 * sets schemeStripped, which the check stream reads to drop edits while it is set. The address to
 * show comes from the rocUrlExtra argument or the saved state, which onCreate restores and
 * onSaveInstanceState writes back.
 */
package app.roc2

import com.jakewharton.rxbinding3.widget.textChanges
import com.jakewharton.rxbinding3.appcompat.navigationClicks
import com.jakewharton.rxbinding3.view.clicks
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import app.core.NetworkMonitor
import app.roc.RocFlowController
import app.ui.BundleProperty
import com.jakewharton.rxrelay2.PublishRelay
import mvp.BaseFragment
import mvp.Presenter
import mvp.ViewState
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import io.reactivex.Observable
import ui.binding.ServerSetupBinding
import java.util.concurrent.TimeUnit

class ServerSetupFragment : BaseFragment(), ServerSetupView {
    lateinit var binding: ServerSetupBinding
    // Set while the scheme prefix is being cut from the server field
    var schemeStripped = false
    /**
     * Colors of the status text as inflated, captured in onViewCreated. render falls back to them
     * whenever the state is neither an error nor a success.
     */
    private var defaultTextColors: ColorStateList? = null
    lateinit var inputMethodManager: InputMethodManager
    /**
     * Server from the rocUrlExtra argument, read in onViewCreated and consumed by the next
     * onResume, which clears it.
     */
    private var pendingRocUrl: String? = null
    /**
     * Holds the state kept across recreation; it is saved under EXTRA_STATE in onSaveInstanceState
     * and refilled in onCreate.
     */
    private val stateBundle = Bundle()
    private val serverResultRelay = PublishRelay.create<ServerEntry>()
    /**
     * Stored in stateBundle through the delegate, so a value set by saveServer survives recreation
     * and takes priority over pendingRocUrl in onResume.
     */
    private var savedServer : String? by BundleProperty.NullableProperty(stateBundle)

    /** Keeps the entered server in the saved state. */
    fun saveServer(server: String) {
        savedServer = server
    }

    /**
     * Writes server into the field only when it differs from the current text, then puts the
     * cursor at its end; a null server leaves the field as is. Either way resumed is set to true,
     * which stops render from pushing the state's server into the field again.
     */
    fun updateEditText(
        editText: EditText,
        server: CharSequence?
    ) {
        if (server != null && !editText.text.toString().contentEquals(server)) {
            BaseFragment.logger.trace("Update edit field \u2192 {}", server)
            editText.setText(server)
            editText.setSelection(server.length)
        }
        resumed = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            stateBundle.putAll(savedInstanceState.getBundle(EXTRA_STATE))
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.roc_server, container, false)
        val serverSetupBinding = ServerSetupBinding.bind(view)
        binding = serverSetupBinding
        val root: View = serverSetupBinding.root
        return root
    }

    /**
     * Back presses and toolbar navigation clicks are merged, so the presenter handles both the
     * same way.
     */
    override fun toolbarNavigation(): Observable<Any> {
        return Observable.merge(backPressEvents(), binding.toolbar.navigationClicks())
    }

    /**
     * combineLatest emits only once both sources have emitted, and startWith supplies a network
     * state right away, so the first check waits only for typing. skipInitialValue keeps the text
     * already in the field from starting a check. Because of debounce, typing "a", "ab", "abc"
     * within 200 ms of each other yields a single ServerEntry with "abc" once input pauses.
     */
    override fun serverChecks(): Observable<ServerEntry> {
        return Observable.combineLatest(
            // Connectivity comes on RxJava 3; the page's streams are RxJava 2 (bridged as a Publisher).
            Observable.fromPublisher(NetworkMonitor.observeConnectivity(requireContext())
                .toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST))
                .startWith(NetworkMonitor((presenter!! as RocFlowController).context)),
            binding.serverEditText.textChanges().skipInitialValue()
                // Skip the text changes caused by cutting the scheme
                .filter { !schemeStripped }
                .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .map { text -> text.toString() }
        ) { networkState: NetworkMonitor, server: String -> ServerEntry(networkState, server) }
    }

    override fun onResume() {
        super.onResume()
        // The saved server wins over the argument: with rocUrlExtra "x" and savedServer "y", the
        // field gets "y". The argument is cleared, so it is applied only on this resume.
        var server = pendingRocUrl
        pendingRocUrl = null
        if (savedServer != null) {
            server = savedServer
        }
        // isEmpty covers both null and "", so nothing overwrites the field when neither source has
        // a value.
        if (!TextUtils.isEmpty(server)) {
            logger.trace("Resuming roc url = {}", server)
            updateEditText(binding.serverEditText, server)
        }
    }

    /**
     * Each click also hides the keyboard. The editor action set in onViewCreated goes through
     * performClick, so it reaches this stream too.
     */
    override fun continueClicks(): Observable<Unit> {
        return binding.continueButton.clicks()
            .doOnNext { inputMethodManager.hideSoftInputFromWindow(binding.serverEditText.windowToken, 0) }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        pendingRocUrl = arguments?.getString("rocUrlExtra")
        inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        binding.serverEditText.addTextChangedListener(ServerUrlWatcher(this))
        // The keyboard's action key presses the continue button, and the Boolean from performClick
        // is returned as the handled flag.
        binding.serverEditText
            .setOnEditorActionListener { _, _, _ -> binding.continueButton.performClick() }
        binding.serverEditText.requestFocus()
        inputMethodManager.showSoftInput(binding.serverEditText, InputMethodManager.SHOW_IMPLICIT)
        // Captured only while unset, so the colors from this fragment instance's first view stay
        // the fallback across later views.
        if (defaultTextColors == null) {
            defaultTextColors = binding.serverCheckStatusTextView.textColors
        }
    }

    override fun render(viewState: ViewState) {
        val serverCheckState = viewState as ServerCheckState
        logger.debug("render: {}", serverCheckState)
        // A messageId or iconId of 0 or less means none: the text is cleared and the drawable
        // removed.
        val messageId = serverCheckState.messageId
        if (messageId > 0) {
            binding.serverCheckStatusTextView.setText(messageId)
        } else {
            binding.serverCheckStatusTextView.text = ""
        }
        val iconId = serverCheckState.iconId
        if (iconId > 0) {
            binding.serverCheckStatusTextView.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(requireContext().resources, iconId, requireContext().theme),
                null, null,
                null
            )
        } else {
            binding.serverCheckStatusTextView.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null,
                null
            )
        }
        var colors = defaultTextColors
        var backgroundId = R.drawable.textfield_background
        // The error look applies when there is a message and the check is neither running nor
        // successful; e.g. messageId 5, loading false, success false gives the error colors and
        // background. success true gives the success look whatever the message, and any other case
        // keeps the default colors and plain background.
        if (messageId > 0 && !serverCheckState.loading && !serverCheckState.success) {
            colors = resources.getColorStateList(
                R.color.textinput_error_light,
                requireContext().theme
            )
            backgroundId = R.drawable.textfield_activated_error
        } else if (serverCheckState.success) {
            colors = resources.getColorStateList(
                R.color.textinput_success,
                requireContext().theme
            )
            backgroundId = R.drawable.textfield_activated_success
        }
        binding.serverCheckStatusTextView!!.setTextColor(colors)
        binding.serverEditText.background = ResourcesCompat.getDrawable(
            resources,
            backgroundId,
            requireContext().theme
        )
        // The bar is made indeterminate, so the progress value set here is stored but not drawn as
        // a fraction.
        if (serverCheckState.loading) {
            binding.serverCheckProgressBar.progress = serverCheckState.progress
            binding.serverCheckProgressBar.visibility = View.VISIBLE
            binding.serverCheckProgressBar.isIndeterminate = true
        } else {
            binding.serverCheckProgressBar.visibility = View.GONE
        }
        // Continue is usable only after a successful check.
        binding.continueButton.isEnabled = serverCheckState.success
        // Until updateEditText has run once (from onResume or here), the state's server is copied
        // into the field.
        if (!resumed) {
            updateEditText(binding.serverEditText, serverCheckState.server)
        }
    }

    override fun createPresenter(): Presenter<*, *> {
        return RocCheckPresenter(presenter!! as RocFlowController)
    }

    /**
     * Only stateBundle is written, under EXTRA_STATE; onCreate reads it back from the same key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle(EXTRA_STATE, stateBundle)
    }

    /**
     * Exposes the relay to the presenter as a stream of ServerEntry items.
     */
    override fun serverResults(): Observable<ServerEntry> {
        return serverResultRelay
    }

    companion object {
        private const val EXTRA_STATE = "_state"
        /**
         * Quiet period in milliseconds that serverChecks waits after the last keystroke.
         */
        private const val DEBOUNCE_MS = 200L

        @JvmField val logger = LoggerFactory.getLogger(
            ServerSetupFragment::class.java
        )
    }
}
