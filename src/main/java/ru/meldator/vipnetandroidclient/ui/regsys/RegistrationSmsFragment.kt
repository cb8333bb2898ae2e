/*
 * Collects the SMS confirmation code and drives verification or resend through the registration
 * view model shared with the phone screen. Each edit of the code field clears its error, stores
 * smsCode and sets isVerified from codeRegex. An isVerified observer then enables the confirm
 * button. state has two observers: a local handler maps rejection states to error text and
 * otherwise clears the error and starts smsTimer, and a ViewUpdateCallback also receives each
 * change. A lastErrorCode observer shows a generic response error for any non-zero code.
 */
package ru.meldator.vipnetandroidclient.ui.regsys

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import databinding.RegistrationSmsBinding
import app.di3.AppInjectorHolder
import app.connection2.ViewUpdateCallback
import registration.RegState
import app.registration.RegistrationListener
import app.registration.RegistrationViewModel
import timer.SmsTimer
import javax.inject.Inject
import ru.meldator.vipnetandroidclient.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RegistrationSmsFragment() : Fragment() {
    val viewModel: RegistrationViewModel by activityViewModels()
    lateinit var binding : RegistrationSmsBinding
    /**
     * Filled by injection at the start of onViewCreated, before the state observers that start it
     * are registered.
     */
    @Inject lateinit var smsTimer : SmsTimer

    companion object {
        const val initialCode = 0
        const val INITIAL_CODE = initialCode
    }

    @JvmField val logger = LoggerFactory.getLogger(this::class.java) as Logger
    /** Picks the screen to open once registration is done. */
    @JvmField val activityRouter = app.ui.navigation.MainIntentFactory()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RegistrationSmsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppInjectorHolder.getInjector().inject(this)

        (requireActivity() as RegistrationListener).onPhoneRequired()

        // viewModel.phone, stored by the phone screen, is the format argument of regsys_enter_sms.
        binding.smsVerificationText.setText(String.format(getString(R.string.regsys_enter_sms), viewModel.phone))

        binding.toolbar.
        setNavigationOnClickListener { v -> activity?.onBackPressed() }

        binding.buttonCompleteRegistration.setOnClickListener {
            onConfirmButton(it)
        }

        binding.buttonResend.setOnClickListener {
            onResendButton(it)
        }

        binding.smsVerificationCode.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                // Any keystroke removes the previous rejection message.
                binding.smsVerificationCodeConatainer.error = null
                viewModel.smsCode = binding.smsVerificationCode.text.toString()
                // Setting the value notifies the isVerified observer, which enables or disables
                // the confirm button.
                viewModel.isVerified.value = viewModel.codeRegex.matches(binding.smsVerificationCode.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        viewModel.isVerified.observe(viewLifecycleOwner) {
            onUpdated(it)
        }

        viewModel.state.observe(viewLifecycleOwner) {
            // A null mapping becomes OK, which reaches the else branch, so an initial unmapped
            // state also starts the timer.
            onStateChange(RegState.of(it) ?: RegState.OK)
        }
        // This is a second observer on the same LiveData, so both run on every state change in the
        // order they were added.
        viewModel.state.observe(viewLifecycleOwner, ViewUpdateCallback(this, 3)) // progress, server error, next screen once registered

        viewModel.lastErrorCode.observe(viewLifecycleOwner) {
            onErrorCode(it)
        }

        // Because the watcher is already attached, clearing the field resets smsCode to empty and
        // sets isVerified to codeRegex's result for empty text.
        binding.smsVerificationCode.setText("")

        binding.smsVerificationCode.requestFocus()
        binding.smsVerificationCode.postDelayed(this::onEditTextDelay, 100)
    }

    /**
     * For example, null or 0 leaves the field untouched, while 500 shows nw_status_response_error.
     * This never clears the error; typing or a non-rejection state does.
     */
    private fun onErrorCode(errorCode: Int?) {
        // zero means no error
        if (errorCode != null && errorCode != 0) {
            binding.smsVerificationCodeConatainer.error = getString(R.string.nw_status_response_error)
        }
    }

    private fun onStateChange(uiState : RegState)     {
        when(uiState){
            RegState.BAD_CODE -> binding.smsVerificationCodeConatainer.error = getString(R.string.regsys_err_wrong_sms)

            // Two messages are joined with one space into a single error line.
            RegState.BAD_USER -> binding.smsVerificationCodeConatainer.error = getString(R.string.status_bad_user) + " " + getString(R.string.regsys_err_bad_phone)

            RegState.BLOCKED -> binding.smsVerificationCodeConatainer.error = getString(R.string.regsys_err_blocked)

            RegState.ERROR ->  {} // обработано в onErrorCode

            else -> {
                // OK, REQUESTED, RESENT, REGISTERED and any other unlisted state clear the error
                // and restart the countdown with this fragment.
                binding.smsVerificationCodeConatainer.error = null
                smsTimer.let {
                    smsTimer.startTimer(this)
                }
            }
        }
    }

    private fun onUpdated(it: Boolean?) {
        // A null value counts as false, so the button stays disabled until the code is confirmed
        // to match.
        binding.buttonCompleteRegistration.isEnabled = it == true
    }

    private fun onEditTextDelay()     {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        imm.showSoftInput(binding.smsVerificationCode, InputMethodManager.SHOW_IMPLICIT);
    }

    private fun onConfirmButton(v: View) {
        requestVerification(v)
    }

    private fun onResendButton(v: View) {
        requestResend(v)
    }

    private fun requestResend(v : View){
        // Nothing is returned here; this screen reacts only through its observers on state,
        // isVerified and lastErrorCode.
        viewModel.requestResend(requireActivity())
    }

    private fun requestVerification(v : View){
        viewModel.requestVerification(requireActivity())
    }
}
