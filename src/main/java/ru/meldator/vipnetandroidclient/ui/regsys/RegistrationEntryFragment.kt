package ru.meldator.vipnetandroidclient.ui.regsys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.SwitchClickListener
import ru.meldator.vipnetandroidclient.R

/**
 * First registration page: explains the registration and leads to the phone number page.
 */
class RegistrationEntryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_registration_entry, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.registration_start_button)!!.setOnClickListener(SwitchClickListener(this, 15))
    }
}
