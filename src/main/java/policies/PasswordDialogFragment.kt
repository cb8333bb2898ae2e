/*
 * Builds a non-cancelable password dialog whose Enter button is enabled only for input of 6 to 32
 * characters. A TextWatcher updates password, previousLength and the field's error on every
 * change. Behaviour once the dialog is shown is handed to ShowListener, which gets the dialog and
 * this fragment. Opening the dialog marks dialogShown true in the activity-scoped
 * PoliciesViewModel.
 */
package policies

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import bindings.AdminPasswordBinding
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R

internal class PasswordDialogFragment : DialogFragment() {

    /**
     * Scoped to the activity, so the hosting screen shares the same dialogShown flag and other
     * state.
     */
    val viewModel by activityViewModels<PoliciesViewModel>()
    val settings = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent.getCoreApi()
    lateinit var binding: AdminPasswordBinding

    /**
     * Length seen on the previous change, used to clear the too-long error once the text drops
     * back to 32 or fewer characters.
     */
    var previousLength = 0
    var password: CharSequence = ""

    companion object {
        @JvmField
        val LOGGER = LoggerFactory.getLogger(PasswordDialogFragment::class.java)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        isCancelable = false
        viewModel.dialogShown.value = true

        val ctx = requireContext()
        binding = AdminPasswordBinding.inflate(LayoutInflater.from(ctx))

        val builder = AlertDialog.Builder(ctx)
        builder.setView(binding.root)

        builder.setTitle(R.string.policies_password_hint)
        builder.setPositiveButton(R.string.common_enter, null)
        builder.setNegativeButton(R.string.common_cancel, null)

        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val dialog = builder.create()
        binding.passwordField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                password = s ?: ""

                val textLength = password.length
                // Example: typing a 33rd character shows the error and disables Enter; deleting
                // back to 32 clears the error because previousLength is 33, and Enter is enabled
                // again.
                if (textLength > 32) {
                    binding.passwordLayout.error = ctx.getString(R.string.password_error_long)
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false

                    previousLength = textLength
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = password.length >= 6
                    // For input of 1 to 32 characters the error is cleared; an empty field keeps
                    // any existing error unless the previous text was longer than 32.
                    if (password.isNotEmpty() || previousLength > 32) {
                        binding.passwordLayout.error = null
                    }

                    previousLength = textLength
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })


        dialog.setOnShowListener(ShowListener(dialog, this))
        return dialog
    }
}
