package policies

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import passworddialog.DialogClickListener

/**
 * When the admin password dialog shows: Enter starts disabled (the field is empty) and checks the
 * password; Cancel closes the dialog.
 */
class PasswordShowListener(private val dialog: AlertDialog, private val fragment: AdminPasswordDialog) :
    DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface?) {
        val enter = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        enter.isEnabled = false
        enter.setOnClickListener(DialogClickListener(fragment, dialog, 1))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            fragment.viewModel.dialogShown.value = false
            dialog.dismiss()
        }
    }
}
