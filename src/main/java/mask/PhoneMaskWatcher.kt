package mask

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/**
 * Formats a phone number field as it is typed. In [format] each '_' takes one digit and every other
 * character is inserted as typed text; a null format uses [DEFAULT_FORMAT], e.g. "+7 (912) 345-67-89".
 * As a focus listener it puts the leading '+' into an empty field when it gains focus.
 */
class PhoneMaskWatcher(private val field: EditText, format: String?) : TextWatcher, View.OnFocusChangeListener {

    private val format: String = format ?: DEFAULT_FORMAT

    private var selfChange = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (selfChange || s == null) return
        val formatted = apply(s.toString())
        if (formatted != s.toString()) {
            selfChange = true
            try {
                s.replace(0, s.length, formatted)
                field.setSelection(s.length)
            } finally {
                selfChange = false
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && field.text.isEmpty()) {
            val prefix = format.substringBefore('_')
            if (prefix.isNotEmpty()) {
                field.setText(prefix)
                field.setSelection(field.text.length)
            }
        }
    }

    /** Puts the digits of [text] into the mask; literals after the last digit are left out. */
    fun apply(text: String): String {
        // Characters that match the mask's literal at their place are not counted as typed digits.
        var pos = 0
        val digits = buildString {
            for (ch in text) {
                if (pos < format.length && format[pos] != '_' && format[pos] == ch) {
                    pos++
                } else if (ch.isDigit()) {
                    while (pos < format.length && format[pos] != '_') pos++
                    pos++
                    append(ch)
                }
            }
        }
        // With no digits only a typed '+' stays, so the field can still be cleared.
        if (digits.isEmpty()) return text.filter { it == '+' }.take(1)
        val out = StringBuilder()
        var next = 0
        for (c in format) {
            if (c == '_') {
                if (next >= digits.length) break
                out.append(digits[next++])
            } else {
                if (next >= digits.length && next > 0) break
                out.append(c)
            }
        }
        // Digits beyond the mask are kept so nothing typed is lost.
        if (next < digits.length && next > 0) out.append(digits, next, digits.length)
        return out.toString()
    }

    companion object {
        const val DEFAULT_FORMAT = "+_ (___) ___-__-__"
    }
}
