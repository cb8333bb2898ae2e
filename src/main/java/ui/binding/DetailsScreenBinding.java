/*
 * Holds the views of a details screen, each assigned from the constructor argument of the same
 * name; the ConstraintLayout root is not stored.
 */
package ui.binding;

import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class DetailsScreenBinding {
    public final TextView actionPrimary;

    public final ImageView actionSecondary;

    public final ImageView confirmButton;

    public final TextView currentState;

    public final ImageView devRowAction;

    public final TextView devRowSubtitle;

    public final ImageView detailPublicKey;

    public final TextView errorText;

    /**
     * Typed as TextView, so text and click calls work on it directly.
     */
    public final TextView installButton;

    public final ImageView processAvatar;

    /**
     * Typed as ScrollView; only ScrollView and View methods apply without a cast.
     */
    public final ScrollView processButton;

    /**
     * Eleven view arguments are stored as received; none is checked for null, so a missing view
     * surfaces only when its field is used.
     */
    public DetailsScreenBinding(ConstraintLayout rootView, TextView actionPrimary, ImageView actionSecondary, ImageView confirmButton, TextView currentState, ImageView devRowAction, TextView devRowSubtitle, ImageView detailPublicKey, TextView errorText, TextView installButton, ImageView processAvatar, ScrollView processButton) {
        this.actionPrimary = actionPrimary;
        this.actionSecondary = actionSecondary;
        this.confirmButton = confirmButton;
        this.currentState = currentState;
        this.devRowAction = devRowAction;
        this.devRowSubtitle = devRowSubtitle;
        this.detailPublicKey = detailPublicKey;
        this.errorText = errorText;
        this.installButton = installButton;
        this.processAvatar = processAvatar;
        this.processButton = processButton;
    }
}
