/*
 * Groups a toolbar with its title text, button and icon, each stored as given without a null
 * check; the ConstraintLayout root is passed in but not kept.
 */
package ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ToolbarBinding {
    public final TextView title;

    public final Button button;

    public final ImageView icon;

    public final Toolbar toolbar;

    public ToolbarBinding(ConstraintLayout rootView, TextView title, Button button, ImageView icon, Toolbar toolbar) {
        this.title = title;
        this.button = button;
        this.icon = icon;
        this.toolbar = toolbar;
    }
}
