package app.dialogbinding;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * View binding of layout debug_int_value: the value field and its reset button of the integer
 * dialog (IntValueDialogFragment).
 */
public final class AlvoVexBinding {
    public final FrameLayout root;
    public final EditText valueInput;
    public final ImageView resetButton;
    /** Layout variant the binding was built for (5 = debug_int_value). */
    public final int kind;

    public AlvoVexBinding(FrameLayout root, EditText valueInput, ImageView resetButton, int kind) {
        this.root = root;
        this.valueInput = valueInput;
        this.resetButton = resetButton;
        this.kind = kind;
    }

    public FrameLayout getRoot() {
        return root;
    }
}
