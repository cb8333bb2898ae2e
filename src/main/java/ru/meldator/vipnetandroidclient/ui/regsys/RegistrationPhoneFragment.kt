/*
 * Collects the phone number for registration and moves to the SMS step once the request goes
 * through. onViewCreated injects dependencies, notifies the host activity, seeds the field with
 * viewModel.countryCode and attaches two watchers. The mask watcher formats the input, and the
 * second watcher copies the text into the activity-scoped view model and enables the next button
 * only when the normalized number matches phoneRegex. Observers on isLoading toggle the progress
 * bar, and observers on state navigate to the SMS fragment. That fragment reads phone from the
 * same view model instance.
 */
package ru.meldator.vipnetandroidclient.ui.regsys

import android.content.Context
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import databinding.RegistrationPhoneBinding
import app.di3.AppInjectorHolder
import about.ClickDispatcher
import mask.PhoneMaskWatcher
import registration.RegState
import app.registration.RegistrationListener
import app.registration.RegistrationViewModel
import ru.meldator.vipnetandroidclient.R
import org.slf4j.LoggerFactory

// Fragment for entering phone number

class RegistrationPhoneFragment : Fragment() {
    /**
     * activityViewModels scopes this to the host activity, so the SMS fragment gets the same
     * instance and sees the phone written here.
     */
    val viewModel: RegistrationViewModel by activityViewModels()
    lateinit var binding: RegistrationPhoneBinding

    @JvmField val logger = LoggerFactory.getLogger(this::class.java)

    companion object {
         const val initialCode = 0
         const val CODE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit, so any access before this assignment throws
        // UninitializedPropertyAccessException.
        binding = RegistrationPhoneBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppInjectorHolder.getInjector().inject(this)
        (requireActivity() as RegistrationListener).onPhoneRequired()

        binding.toolbar.setNavigationOnClickListener { v -> activity?.onBackPressed() }

        viewModel.isLoading.observe(viewLifecycleOwner) {
            onLoadingUpdate(it)
        }

        // The text is set before any watcher is attached, so this initial value fires no
        // afterTextChanged. The next button keeps its layout state until the first edit.
        binding.phoneNumber.setText(viewModel.countryCode)

        // PhoneMaskWatcher acts as both text watcher and focus listener. It is added before the
        // view-model watcher below, so Android calls it first on each edit.
        val phoneMask = PhoneMaskWatcher(binding.phoneNumber, null)
        binding.phoneNumber.addTextChangedListener(phoneMask)
        binding.phoneNumber.onFocusChangeListener = phoneMask

        viewModel.state.observe(viewLifecycleOwner) {
            // RegState.of can yield null, which onStateChange treats as OK.
            onStateChange(RegState.of(it))
        }


        binding.buttonNextSms.setOnClickListener {
            ClickDispatcher(this, 15).onClick(it) // sends the request (registration), then opens the SMS page
        }
        binding.phoneNumber.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                viewModel.countryCode = binding.phoneNumber.text.toString()
                viewModel.phone = binding.phoneNumber.text.toString()
                // normalizeNumber keeps digits and '+' and drops formatting, so "+7 (912)
                // 345-67-89" is tested as "+79123456789".
                binding.buttonNextSms.isEnabled = viewModel.phoneRegex
                    .matches(PhoneNumberUtils.normalizeNumber(binding.phoneNumber.text.toString()))
            }
        })
        binding.phoneNumber.requestFocus()
        // The short delay gives the newly focused field time to be ready for input before the
        // keyboard is requested.
        binding.phoneNumber.postDelayed(this::onEditTextDelay, 50);
    }

    private fun onStateChange(newState : RegState?)     {
        // selecting action on state change
        when (newState) {
            // Null falls back to OK, which does nothing, so the recursion is at most one level
            // deep.
            null -> onStateChange(RegState.OK)
            RegState.OK -> {
            }
            // REQUESTED and RESENT both open the SMS screen, so a repeated request also lands
            // there.
            RegState.REQUESTED -> {
                val navaction = RegistrationPhoneFragmentDirections.
                actionFrRegistrationPhoneToFrRegistrationSms()

                findNavController().navigate(navaction)
            }
            RegState.RESENT -> {
                val navaction = RegistrationPhoneFragmentDirections.
                actionFrRegistrationPhoneToFrRegistrationSms()

                findNavController().navigate(navaction)
            }
            // The rejection states are not shown here; the SMS fragment turns them into error text
            // on its code field.
            RegState.BAD_CODE -> {
            }
            RegState.BAD_USER -> {
            }
            RegState.BLOCKED -> {
            }
            RegState.REGISTERED -> {
            }
            RegState.ERROR -> {
            }
        }
    }

    private fun onNextButton(v: View) {
        // The value may be null. It is passed as a navigation argument to the SMS destination.
        val lastErrorCode = viewModel.lastErrorCode.value

        val navaction = RegistrationPhoneFragmentDirections.
        actionFrRegistrationPhoneToFrRegistrationSms(lastErrorCode)

        findNavController().navigate(navaction)
    }

    private fun onLoadingUpdate(loading: Boolean) {
        if (loading) {
            binding.progressBar.visibility = View.VISIBLE
        }
        else {
            // GONE also frees the bar's layout space, unlike INVISIBLE.
            binding.progressBar.visibility = View.GONE
        }
    }

    private fun onEditTextDelay()     {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        imm.showSoftInput(binding.phoneNumber, InputMethodManager.SHOW_IMPLICIT);
    }

}
