/*
 * Shows an alert dialog for editing one integer. The content layout holds a text field and a reset
 * button. Reset is wired to the default flag, and Save is wired to the caller's setter through a
 * listener that receives the binding and this fragment. The two other entry points open the same
 * dialog.
 */
package app.debug

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.dialogbinding.AlvoVexBinding
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R

open class IntValueDialogFragment : Fragment() {
    private val log = LoggerFactory.getLogger(
            IntValueDialogFragment::class.java)

    /**
     * currentValueString is written into the field as decimal text; defaultFlag goes only to the
     * reset button's listener.
     */
    fun showIntValueDialog(
            currentValueString: Int,
            defaultFlag: Int,
            dialogTitleRes: Int,
            setter: (Int) -> Unit,
    ) {
        // Inflated with no parent because the dialog attaches the view itself in setView.
        val contentView = layoutInflater.inflate(R.layout.debug_int_value, null, false)

        val editText = contentView.findViewById<EditText>(R.id.edit_text)
                ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(R.id.edit_text))
        val resetButton = contentView.findViewById<ImageView>(R.id.reset_button)
                ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(R.id.reset_button))
        val root = contentView as FrameLayout
        // Groups the root, field and reset button with 5 so the listeners can reach the field
        // through one object.
        val alvoVexBinding = AlvoVexBinding(root,
                editText,
                resetButton,
                5)

        editText.setText(currentValueString.toString())
        resetButton.setOnClickListener(
                app.debug.SetTextClickListener(alvoVexBinding,
                        defaultFlag))

        AlertDialog.Builder(requireContext()).run {
            setTitle(dialogTitleRes)
            setView(root)
            // A null listener means Cancel just closes the dialog without calling the setter.
            setNegativeButton(R.string.common_cancel, null)
            // Save hands the setter, the binding and this fragment to NewValueDialogListener,
            // which runs when the button is pressed.
            setPositiveButton(R.string.common_save,
                    app.debug.NewValueDialogListener(setter,
                            alvoVexBinding,
                            this@IntValueDialogFragment))
            create().show()
        }
    }

    /** Same dialog as [showIntValueDialog]. */
    fun showValueDialog(value: Int, defaultValue: Int, titleRes: Int, setter: (Int) -> Unit) =
        showIntValueDialog(value, defaultValue, titleRes, setter)

    /** The same dialog, for a bit mask (e.g. the ALG trace mask). */
    fun showMaskDialog(value: Int, defaultValue: Int, titleRes: Int, setter: (Int) -> Unit) =
        showIntValueDialog(value, defaultValue, titleRes, setter)

    companion object {
        // Value 0, the same as the debug page's DEFAULT_VALUE.
        const val defaultFlag = 0
    }

}
