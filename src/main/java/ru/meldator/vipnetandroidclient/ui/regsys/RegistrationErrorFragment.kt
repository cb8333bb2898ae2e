package ru.meldator.vipnetandroidclient.ui.regsys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import about.ClickDispatcher
import app.lock.ClickHandler
import app.registration.RegistrationViewModel
import app.ui.MultiActionClickListener
import ru.meldator.vipnetandroidclient.R

/**
 * Shown when registration failed: the error code of the last request, and the choices to retry,
 * to enter another phone number or to send a report.
 */
class RegistrationErrorFragment : Fragment() {

    private val viewModel: RegistrationViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_registration_error, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val reason = viewModel.lastErrorCode.value ?: reasonCode
        view.findViewById<TextView>(R.id.registration_error_text)!!.text =
            getString(R.string.regsys_error_with_code, reason)
        view.findViewById<View>(R.id.registration_retry_button)!!.setOnClickListener(MultiActionClickListener(this, 19))
        view.findViewById<View>(R.id.registration_change_phone_button)!!.setOnClickListener(ClickDispatcher(this, 14))
        view.findViewById<View>(R.id.registration_report_button)!!.setOnClickListener(ClickHandler(this, 12))
    }

    companion object {
        /** Error code shown when the view model holds none. */
        @JvmField
        var reasonCode: Int = 0

        @JvmField
        var DEFAULT_MODE: Int = 0
    }
}
