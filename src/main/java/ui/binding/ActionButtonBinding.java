/*
 * Keeps a reference to an action button; the LinearLayout root passed in is not stored.
 */
package ui.binding;

import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

public final class ActionButtonBinding {
    public final MaterialButton actionButton;

    public ActionButtonBinding(LinearLayout rootView, MaterialButton actionButton) {
        this.actionButton = actionButton;
    }
}
