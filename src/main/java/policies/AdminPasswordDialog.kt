/*
 * Asks for the administrator password in a dialog that can't be cancelled, keeping the typed text
 * in currentPassword. The Enter button is only enabled for 6 to 32 characters, and an over-length
 * error shows above 32. Its collaborators come from the application component when the object is
 * constructed. Creating the dialog sets the shared view model's dialogShown flag. The show
 * listener receives both the dialog and this fragment.
 */
package policies

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.di3.AppInjectorHolder
import app.lockout.PolicyAuth
import app.di3.AppMembersInjector
import bindings.AdminPasswordBinding
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R

class AdminPasswordDialog : DialogFragment() {
	lateinit var binding: AdminPasswordBinding
	/**
	 * activityViewModels returns the instance scoped to the host activity, so this dialog and
	 * PoliciesFragment see the same LiveData.
	 */
	val viewModel by activityViewModels<PoliciesViewModel>()
	lateinit var policiesAuthController: PolicyAuth
	@JvmField
	var currentPassword: CharSequence = ""
	/**
	 * Holds the length from the previous change, so an over-length error can be cleared when the
	 * text drops from above 32 straight to empty.
	 */
	private var lastLength = 0
	lateinit var nativeCore: NativeCore

	/**
	 * Runs at construction, before any lifecycle callback. A cast failure here throws
	 * ClassCastException before the dialog exists.
	 */
	init {
		val applicationComponent = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent
		this.nativeCore = applicationComponent.getCoreSettings()
		this.policiesAuthController = applicationComponent.getPolicyAuth()
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// Neither back press nor a touch outside dismisses the dialog.
		isCancelable = false
		viewModel.dialogShown.value = true
		val context: Context = requireContext()
		binding = AdminPasswordBinding.inflate(LayoutInflater.from(context))
		val builder: AlertDialog.Builder = AlertDialog.Builder(context)
		builder.setView(binding.getRoot())
		builder.setTitle(R.string.admin_password_hint)
		// Null listeners only create the buttons; the watcher below toggles the positive one
		// through getButton.
		builder.setPositiveButton(R.string.common_enter, null as DialogInterface.OnClickListener?)
		builder.setNegativeButton(R.string.common_cancel, null as DialogInterface.OnClickListener?)
		val inputMethodManager: InputMethodManager =
			requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

		val alertDialog: AlertDialog = builder.create()
		binding!!.passwordField.addTextChangedListener(object : TextWatcher {
			override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
				currentPassword = charSequence ?: ""
				val length: Int = currentPassword.length
				// Example: 33 characters shows the error, disables Enter and skips the rest. 5
				// characters disables Enter and clears any error.
				if (length > 32) {
					binding.passwordLayout.error = context.getString(R.string.password_error_long)
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
					lastLength = length
					return
				}
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled =
					currentPassword.length >= 6
				// Clearing from 4 characters to empty keeps any existing error, but going from 33
				// to empty clears it because lastLength is above 32.
				if (currentPassword.isNotEmpty() || lastLength > 32) {
					binding.passwordLayout.error = null
				}
				lastLength = length
			}

			override fun afterTextChanged(editable: Editable?) {
			}

			override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
			}
		})
		alertDialog.setOnShowListener(PasswordShowListener(alertDialog, this))
		return alertDialog
	}

	companion object {
		@JvmField
		val LOG = LoggerFactory.getLogger(AdminPasswordDialog::class.java)
	}
}
