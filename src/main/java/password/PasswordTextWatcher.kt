/*
 * On every change to the password text, shows or clears the too-long error on the host fragment,
 * records the new length there and forwards the text to the fragment's listener.
 */
package password

import android.text.Editable
import android.text.TextWatcher
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.ui.password.BasePasswordFragment

class PasswordTextWatcher(val host: BasePasswordFragment) : TextWatcher {
    
    override fun afterTextChanged(s: Editable?) {
        /* no-op */
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        /* no-op */
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val password = (s ?: "")
        val currentPwdLength = password.length
        // A length of 33 or more shows the error and 1 to 32 clears it. A length of 0 clears it
        // only if the previous text exceeded 32; otherwise nothing changes.
        when {
            currentPwdLength > 32 -> host.showError(host.getString(R.string.password_error_long))
            currentPwdLength > 0 || host.lastPwdLength > 32 -> host.showError(null)
        }
        host.lastPwdLength = currentPwdLength
        host.fragmentListener.showMessage(password)
    }
}
