/*
 * Password screen for the ROC flow, built around a child BasePasswordFragment that holds the
 * password field, toolbar and logon button. onCreateView must succeed and onViewCreated must run
 * before onResume or render, because both use the binding and the lateinit child fragment. The
 * fragment feeds its presenter through two relays and one click stream. passwordSubject carries
 * text from showMessage, plus an empty string on resume while the field is empty. retrySubject
 * receives true when the child reports an entered password. Retry button clicks arrive through
 * countdown. render maps each AuthState onto button visibility, the retry button's enabled state,
 * the error text and the countdown hint.
 */
package app.password

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.roc.ResultHandler
import app.roc.RocFlowController
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxbinding3.view.clicks
import com.google.android.material.button.MaterialButton
import mvp.BaseFragment
import mvp.Presenter
import mvp.ViewState
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.ui.password.BasePasswordFragment
import io.reactivex.Observable

class RocPasswordFragment : BaseFragment(), AuthStateSource, BasePasswordFragment.Listener {
    lateinit var binding: FragmentRocPasswordBinding
    @JvmField var inputMethodManager: InputMethodManager? = null
    lateinit var basePasswordFragment: BasePasswordFragment
    val retrySubject = PublishRelay.create<Any>()
    val passwordSubject = PublishRelay.create<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_roc_password, container, false)
        // Tracks which lookup is running, so the exception names the first missing view. For
        // example, if bottom_hint is absent, id is still R.id.bottom_hint when the code falls
        // through.
        var id = R.id.anchor
        rootView.findViewById<View>(R.id.anchor)?.let { anchor ->
            id = R.id.bottom_hint
            rootView.findViewById<TextView>(R.id.bottom_hint)?.let { bottomHint ->
                id = R.id.roc_retry_button
                rootView.findViewById<MaterialButton>(R.id.roc_retry_button)?.let { retryButton ->
                    binding = FragmentRocPasswordBinding(rootView as ConstraintLayout, anchor, bottomHint, retryButton)
                    return rootView
                }
            }
        }
        // This line is reached only when one of the three views is missing, because success
        // returns from inside the innermost let.
        val resourcesName = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourcesName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The child fragment must already exist in the layout under base_psw_fragment; otherwise
        // the cast throws.
        basePasswordFragment = childFragmentManager.findFragmentById(R.id.base_psw_fragment) as BasePasswordFragment
        basePasswordFragment.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)!!.setTitle(R.string.keysetup_toolbar_install_keys)
        basePasswordFragment.requireView().findViewById<TextView>(R.id.top_hint)!!.setText(R.string.roc_psw)
    }

    override fun onResume() {
        super.onResume()
        // An empty field pushes "" to passwordValue subscribers each time the screen resumes.
        if (basePasswordFragment.requireView().findViewById<android.widget.EditText>(R.id.password_field)!!.text.isEmpty()) {
            passwordSubject.accept("")
        }
    }

    override fun render(state: ViewState) {
        val authState = state as AuthState
        // In the INITIAL phase the field is only cleared, and the buttons and hint keep their
        // previous state.
        if (authState.phase == AuthState.Phase.INITIAL) {
            basePasswordFragment.requireView().findViewById<android.widget.EditText>(R.id.password_field)!!.setText("")
        } else {
            // While a countdown is running (inSeconds), the retry and logon buttons are hidden but
            // still take up space in the layout.
            binding.rocRetryButton.visibility = if (!authState.inSeconds) View.VISIBLE else View.INVISIBLE
            val nextButton = basePasswordFragment.requireView().findViewById<android.widget.Button>(R.id.logon_button)!!
            nextButton.visibility = if (!authState.inSeconds) View.VISIBLE else View.INVISIBLE
            // The button is enabled only once secondsLeft reaches zero or less. For example, with
            // 5 seconds left it stays disabled and the hint shows the plural countdown for 5.
            binding.rocRetryButton.isEnabled = authState.context.secondsLeft() <= 0
            if (authState.error) {
                basePasswordFragment.showError(resources.getString(R.string.result_incorrect_password))
            }
            val secondsLeft = authState.context.secondsLeft()
            if (secondsLeft > 0) {
                binding.bottomHint.setText(resources.getQuantityString(R.plurals.roc_resend_password_countdown_sec, secondsLeft, secondsLeft))
            } else {
                binding.bottomHint.setText(resources.getString(R.string.roc_recreate_dst))
            }
        }
    }

    /**
     * The inherited presenter must be a RocFlowController, or this cast throws.
     */
    override fun createPresenter(): Presenter<*, *> {
        val presenterFactory = presenter
        return AuthController(presenterFactory as RocFlowController)
    }

    /**
     * Each retry click is first handed to a ResultHandler built from this fragment and 4, then
     * emitted.
     */
    override fun countdown(): Observable<Unit> {
        return binding.rocRetryButton.clicks().doOnNext(ResultHandler(this, 4))
    }

    override fun passwordEntry(): Observable<Any> = backPressEvents()

    override fun showMessage(message: CharSequence) {
        passwordSubject.accept(message.toString())
    }

    /**
     * errors() subscribers see this true value, because errors() returns retrySubject.
     */
    override fun onPasswordEntered() {
        retrySubject.accept(true)
    }

    override fun passwordValue(): Observable<String> = passwordSubject

    override fun errors(): Observable<Any> = retrySubject

    companion object {
        @JvmField val logger: Logger = LoggerFactory.getLogger(RocPasswordFragment::class.java)
    }
}
