/*
 * Watches the server field and, when the text contains "://", cuts everything up to and including
 * it, deferring the replacement with post. While doing so it sets the fragment's schemeStripped
 * flag, which the fragment's serverChecks filter reads to drop changes while the flag is set.
 */
package app.roc2

import android.text.Editable
import android.text.TextWatcher
import java.util.Locale

class ServerUrlWatcher(private val fragment: ServerSetupFragment) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?, start: Int, count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        val binding = fragment.binding
        val editText = binding.serverEditText
        val s = sequence.toString()
        var position = 0
        // Cut the scheme (e.g. https://) from the input if present
        if (!fragment.schemeStripped) {
            val lcS = s.lowercase(Locale.getDefault())
            val p = lcS.indexOf("://")
            if (-1 == p) {
                position = 0
            } else {
                position = p + 3
            }
            if (position > 0) {
                fragment.schemeStripped = true
                // The text replacement is posted to run after this callback returns. That setText
                // calls onTextChanged again with the flag set, so the check is skipped and the
                // flag is cleared below.
                editText.post {
                    val pos = position
                    if (pos <= s.length) {
                        editText.setText(s.substring(pos))
                        editText.setSelection(s.length - pos)
                    } else {
                        editText.text = null
                    }
                }
                ServerSetupFragment.logger.debug("Cut https:// from server URL: {}", sequence)
                return
            }
        }
        // Any change that is not cut clears the flag, so the next typed scheme is checked again.
        fragment.schemeStripped = false
    }

    override fun afterTextChanged(s: Editable?) {}
}
