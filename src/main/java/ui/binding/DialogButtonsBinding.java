/*
 * Groups the two buttons and two text views of a dialog, stored as given; it takes and keeps no
 * root view.
 */
package ui.binding;

import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class DialogButtonsBinding {
    public final MaterialButton positiveButton;

    public final MaterialButton negativeButton;

    public final TextView titleText;

    public final TextView messageText;

    public DialogButtonsBinding(MaterialButton positiveButton, MaterialButton negativeButton, TextView titleText, TextView messageText) {
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.titleText = titleText;
        this.messageText = messageText;
    }
}
