/*
 * Shows a password prompt, passes the entered password to the VPN controller and reports success
 * to a host that implements Listener. onAttach resolves the host, the authorization policy and the
 * controller. onViewCreated wires the views and reads the arguments. onResume then picks either a
 * locked state, driven by the policy's countdown ticks, or an open one. All error text goes
 * through showError, which keeps savedError, timeoutError and errorIsObsolete in step, so a
 * countdown message or a cleared argument error is not shown again after the lock ends or the
 * fragment resumes.
 */
package ru.meldator.vipnetandroidclient.ui.password

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import app.core.AuthorizationPolicy
import app.di.VpnController
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.dispatch3.SwitchCallback
import app.ui.DialogClickRouter
import app.ui.StatefulFragment
import about.ClickDispatcher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import password.EditorActionListener
import password.PasswordErrorConsumer
import password.PasswordTextWatcher
import traffic.stats.CallbackSwitch
import app.binaries.ResourceUtils

import java.nio.CharBuffer

import org.slf4j.LoggerFactory

import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.databinding.FragmentBasePasswordBinding
import ru.meldator.vipnetandroidclient.main.Utils
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

class BasePasswordFragment : StatefulFragment() {
  lateinit var binding: FragmentBasePasswordBinding
  lateinit var fragmentListener: Listener
  lateinit var keyboard: InputMethodManager

  lateinit var authorizationPolicy: AuthorizationPolicy
  private lateinit var controller: VpnController

  /**
   * The tick subscription is live only between onResume and onPause, and only while the policy is
   * locked out.
   */
  private var subscription: Disposable? = null

  /**
   * Holds the error currently shown on the field container; showError is its only writer here.
   */
  var savedError: String? by nullableStateProperty()
  /**
   * Holds the last countdown text from updateAttemptDelay; it is compared with savedError so that
   * only this text is cleared on unlock.
   */
  private var timeoutError: String? by nullableStateProperty()
  /**
   * Set once an existing error has been cleared, so onResume does not show the argument error
   * again.
   */
  private var errorIsObsolete: Boolean by stateProperty(false)
  var lastPwdLength: Int by stateProperty(0)

  private var topHintResId: Int = -1 // -1 means no message
  private var errorMessage: String? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The parent fragment takes precedence over the context: if a parent exists but is not a
    // Listener, this throws even when the activity implements Listener.
    val parent = parentFragment ?: context
    if (parent is Listener) fragmentListener = parent
    else throw IllegalStateException("$parent must implement ${Listener::class.java.name}")

    val injector = AppInjectorHolder.getInjector() as AppMembersInjector
    authorizationPolicy = injector.appComponent.authorizationPolicy()
    controller = injector.appComponent.controller()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = FragmentBasePasswordBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroy() {
    super.onDestroy()
    (requireContext().applicationContext as CaltaLioClientApp).component.watch(this, "BasePasswordFragment")
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    keyboard = requireContext().getSystemService(InputMethodManager::class.java)!!
    // These keys match TOP_HINT_MESSAGE_RES_ID_EXTRA and ERROR_MESSAGE_EXTRA; a missing hint
    // becomes -1.
    topHintResId = arguments?.getInt("topHintMessageResId") ?: -1
    errorMessage = arguments?.getString("errorMessage")

    binding.logonButton.setOnClickListener(ClickDispatcher(this, 10))
    binding.passwordField.addTextChangedListener(PasswordTextWatcher(this))
    binding.passwordField.setOnEditorActionListener(EditorActionListener(this, 0))

    // Only positive ids are shown, so -1 or 0 leaves the layout's hint untouched.
    topHintResId.takeIf { it > 0 }?.let { binding.topHint.setText(getString(it)) }

    binding.toolbar.setNavigationOnClickListener(DialogClickRouter(this, 14))
  }

  override fun onPause() {
    // Drops the tick subscription so countdown updates do not touch views while paused; onResume
    // subscribes again.
    ResourceUtils.close(subscription)
    subscription = null
    super.onPause()
  }

  override fun onResume() {
    when {
      // An error that is already shown takes precedence over the error passed in the arguments.
      savedError != null -> showError(savedError)
      errorMessage != null && !errorIsObsolete -> showError(errorMessage)
    }
    if (authorizationPolicy.authPolicy.isLockedOut()) {
      binding.logonButton.visibility = View.GONE
      binding.passwordField.isEnabled = false
      // Shows the current countdown at once, before the first tick arrives.
      updateAttemptDelay()
      // Ticks are observed on the main thread because their handlers change views.
      subscription = authorizationPolicy.authPolicy.ticks
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(SwitchCallback(this, 27), { CallbackSwitch.HANDLER_1.accept(it) }, PasswordErrorConsumer(this))

    } else {
      binding.logonButton.visibility = View.VISIBLE
      binding.passwordField.isEnabled = true
      // Once the lock is over, this clears a leftover countdown message, or keeps an obsolete
      // error cleared.
      if (errorIsObsolete || savedError != null && savedError.equals(timeoutError, false)) {
        showError(null)
      }
    }
    binding.passwordField.requestFocus()
    // The keyboard is requested after a short delay so the request follows the focus change.
    binding.passwordField.postDelayed({ keyboard.showSoftInput(binding.passwordField, 0) }, 50)
    super.onResume()
  }

  fun showError(error: String?) {
    // Clearing when nothing is shown does nothing: showError(null) with savedError null leaves
    // errorIsObsolete false.
    if (savedError != null || error != null) {
      if (error == null) errorIsObsolete = true
      savedError = error
      binding.passwordFieldContainer.error = savedError
    }
  }

  fun submitPassword() {
    val size = binding.passwordField.text.length
    // Input longer than 32 characters returns with no message and leaves the text in place.
    if (size > 32) return
    if (size == 0) return showError(getString(R.string.password_error_empty))
    // The characters are copied into a new array. controller.credentials receives a duplicate of
    // the buffer, which shares that array but has its own position, and the original buffer is
    // encoded as UTF-8 for the VPN service.
    CharArray(size)
      .also { binding.passwordField.text.getChars(0, size, it, 0) }
      .let { CharBuffer.wrap(it) }
      .also { chars -> controller.credentials = chars.duplicate() }
      .let { controller.vpnService.updateCredentials(Utils.getUTF8bytes(it)) }
    controller.profileManager.notifyCredentialsChanged()
    keyboard.hideSoftInputFromWindow(binding.passwordField.windowToken, 0)
    // The field is cleared before the host is told, since PasswordActivity finishes inside
    // onPasswordEntered.
    binding.passwordField.setText("")
    fragmentListener.onPasswordEntered()
  }

  fun updateAttemptDelay() {
    authorizationPolicy.authPolicy
      .takeIf { it.isLockedOut() }
      ?.countdownSeconds
      ?.let { (if (it > 60) R.plurals.logon_attempt_delay_countdown_min else R.plurals.logon_attempt_delay_countdown_sec) to it }
      ?.let { resources.getQuantityString(it.first, it.second / if (it.second > 60) 60 else 1, it.second / if (it.second > 60) 60 else 1) }
      ?.also { timeoutError = it }
      ?.also { showError(timeoutError) }
  }

  /**
   * Called by PasswordErrorConsumer when the lock countdown completes: the unlocked state of
   * onResume, applied at once.
   */
  fun onCountdownComplete() {
    binding.logonButton.visibility = View.VISIBLE
    binding.passwordField.isEnabled = true
    // Other errors, such as one passed in the arguments, stay shown.
    if (savedError != null && savedError.equals(timeoutError, false)) {
      showError(null)
    }
  }

  /**
   * Implemented by the parent fragment or by the host context, as checked in onAttach.
   */
  interface Listener {
    fun showMessage(message: CharSequence)
    fun onPasswordEntered()
    fun onBackPressed()
  }

  companion object {
    /**
     * Argument keys, which PasswordActivity also uses as Intent extra keys.
     */
    const val TOP_HINT_MESSAGE_RES_ID_EXTRA = "topHintMessageResId"
    const val ERROR_MESSAGE_EXTRA = "errorMessage"

    @JvmField val LOG = LoggerFactory.getLogger (BasePasswordFragment::class.java)

    @JvmField
    val companion = this

    @JvmField
    val COMPANION = this
  }
}
