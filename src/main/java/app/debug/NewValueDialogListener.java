/*
 * Dialog button handler that parses the dialog's input field as an int and passes the result to
 * the supplied setter function.
 */
package app.debug;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.dialogbinding.AlvoVexBinding;

import org.slf4j.LoggerFactory;

public final class NewValueDialogListener implements DialogInterface.OnClickListener {
    public final kotlin.jvm.functions.Function1<Integer, kotlin.Unit> setNewValue;
    public final AlvoVexBinding binding;
    public final IntValueDialogFragment settingsFragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        kotlin.jvm.functions.Function1<Integer, kotlin.Unit> setNewValue = this.setNewValue;
        AlvoVexBinding binding = this.binding;
        IntValueDialogFragment settingsFragment = this.settingsFragment;
        try {
            // The text "12" gives 12; empty text, non-digits or a number outside int range make
            // parseInt throw, and no value is set.
            setNewValue.invoke(Integer.parseInt(((EditText) binding.valueInput).getText().toString()));
        } catch (Exception e) {
            LoggerFactory.getLogger(IntValueDialogFragment.class).error("Can't get value from dialog", e);
            Toast.makeText(settingsFragment.getContext(), "Can't get value from dialog", Toast.LENGTH_SHORT).show();
        }
    }

    public NewValueDialogListener(kotlin.jvm.functions.Function1<Integer, kotlin.Unit> setNewValue, AlvoVexBinding binding, IntValueDialogFragment settingsFragment) {
        this.setNewValue = setNewValue;
        this.binding = binding;
        this.settingsFragment = settingsFragment;
    }
}
