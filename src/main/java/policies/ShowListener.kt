package policies

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import passworddialog.DialogClickListener

/**
 * When the password dialog shows: Enter starts disabled (the field is empty) and closes the
 * dialog; Cancel closes it as well.
 */
internal class ShowListener(private val dialog: AlertDialog, private val fragment: PasswordDialogFragment) :
    DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface?) {
        val enter = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        enter.isEnabled = false
        enter.setOnClickListener(DialogClickListener(dialog, fragment, 2))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(DialogClickListener(dialog, fragment, 2))
    }
}
