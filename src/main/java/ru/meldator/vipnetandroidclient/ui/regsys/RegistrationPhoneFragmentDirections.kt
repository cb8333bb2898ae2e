package ru.meldator.vipnetandroidclient.ui.regsys

import android.os.Bundle
import androidx.navigation.NavDirections
import ru.meldator.vipnetandroidclient.R

/**
 * Navigation from the phone page (what the Safe Args plugin would generate for its one action):
 * to the SMS page, with the last error code as argument "lastErrorCode".
 */
class RegistrationPhoneFragmentDirections private constructor() {

    private data class ActionFrRegistrationPhoneToFrRegistrationSms(val lastErrorCode: Int?) : NavDirections {
        override fun getActionId(): Int = R.id.action_frRegistrationPhone_to_frRegistrationSms

        override fun getArguments(): Bundle = Bundle().apply {
            if (lastErrorCode != null) putInt("lastErrorCode", lastErrorCode)
        }
    }

    companion object {
        fun actionFrRegistrationPhoneToFrRegistrationSms(lastErrorCode: Int? = null): NavDirections =
            ActionFrRegistrationPhoneToFrRegistrationSms(lastErrorCode)
    }
}
