/*
 * Fills the dialog's input field with a fixed number as decimal text, so 30 becomes "30";
 * NewValueDialogListener later parses that same field.
 */
package app.debug;

import android.view.View;
import android.widget.EditText;

import app.dialogbinding.AlvoVexBinding;

public final class SetTextClickListener implements View.OnClickListener {
    public final AlvoVexBinding binding;
    public final int value;

    @Override
    public final void onClick(View view) {
        AlvoVexBinding binding = this.binding;
        int value = this.value;
        ((EditText) binding.valueInput).setText(String.valueOf(value));
    }

    public SetTextClickListener(AlvoVexBinding binding, int value) {
        this.binding = binding;
        this.value = value;
    }
}
