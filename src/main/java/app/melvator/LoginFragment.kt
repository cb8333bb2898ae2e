/*
 * Fragment for an authentication status page: render casts each state to AuthPageState and sets
 * the icon, message, retry button and toolbar back icon from it. render also stores the state's
 * actionable flag, which getSubmitClicks emits on each navigation-icon click, merged with
 * back-press events. Retry-button clicks feed getProgressStates. The binding is lateinit and set
 * only in onCreateView, so both observables must be requested after the view is created, or an
 * UninitializedPropertyAccessException is thrown.
 */
package app.melvator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding3.appcompat.navigationClicks
import com.jakewharton.rxbinding3.view.clicks
import databinding.RocLoginBinding
import io.reactivex.Observable
import mvp.BaseFragment
import mvp.ViewState
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.roc.RocFlowController
import ru.meldator.vipnetandroidclient.R
import app.ui.UiHelper

class LoginFragment: BaseFragment(), AuthPageView {

    private lateinit var binding: RocLoginBinding

    /**
     * Written by render and read inside the map lambda at click time, so each navigation click
     * emits the flag from the latest render.
     */
    private var hasBackNavigation = false
    /** Whether the page's back/submit events pass (the page offers back navigation). */
    @JvmField var eventsEnabled = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflates with attachToRoot false so the fragment manager attaches the view; the binding
        // wraps that same root view.
        return inflater
                .inflate(R.layout.roc_login, container, false)
                .also { view ->
                    binding = RocLoginBinding.bind(view)
                }
    }

    override fun getSubmitClicks(): Observable<Any> {
        val navBarClicks = binding.toolbar.navigationClicks()
                .map { this.hasBackNavigation }

        // Back presses and navigation clicks are merged into one stream; navigation clicks emit a
        // Boolean.
        return Observable
                .merge<Any>(backPressEvents(), navBarClicks)
    }

    override fun render(viewState: ViewState) {
        // Unchecked cast: any other ViewState type throws ClassCastException here.
        viewState as AuthPageState

        // A resource id of zero or less means no icon; INVISIBLE keeps the image's layout space.
        if (viewState.iconRes > 0) {
            binding.statusImageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), viewState.iconRes))
            binding.statusImageView.visibility = View.VISIBLE
            UiHelper.startDrawableAnimation(binding.statusImageView)
        } else {
            binding.statusImageView.visibility = View.INVISIBLE
        }

        if (viewState.textRes > 0) {
            binding.messageTextView.setText(viewState.textRes)
        } else {
            // Clears text left from an earlier state when no message resource is given.
            binding.messageTextView.text = ""
        }

        // GONE removes the retry button from layout entirely outside the error state.
        binding.rocRetryAuthButton.visibility = if (viewState.errorState) View.VISIBLE else View.GONE

        hasBackNavigation = viewState.actionable
        eventsEnabled = hasBackNavigation
        if (hasBackNavigation) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        } else {
            binding.toolbar.navigationIcon = null
        }
    }

    override fun createPresenter(): AuthPagePresenter {
        // Throws ClassCastException if the inherited presenter is not a RocFlowController.
        return AuthPagePresenter(presenter as RocFlowController)
    }

    override fun getProgressStates(): Observable<Unit> {
        return binding.rocRetryAuthButton.clicks()
    }

    companion object {

        @JvmField
        val LOG: Logger = LoggerFactory.getLogger(LoginFragment::class.java)
    }
}
