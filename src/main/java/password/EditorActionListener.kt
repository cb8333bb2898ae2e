package password

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import ru.meldator.vipnetandroidclient.ui.password.BasePasswordFragment

/**
 * The keyboard's Done action on the password field submits the password. kind 0 is the only one
 * in use.
 */
class EditorActionListener(val host: BasePasswordFragment, val kind: Int) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            host.submitPassword()
            return true
        }
        return false
    }
}
