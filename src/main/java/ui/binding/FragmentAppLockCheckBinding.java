/*
 * Holds the views of the app-lock check screen, all passed in already found. The constructor
 * stores them and checks none of them for null.
 */
package ui.binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of layout fragment_app_lock_check (the app-lock check screen).
 */
public final class FragmentAppLockCheckBinding {
    public final ConstraintLayout root;
    public final Button confirmButton;
    public final TextView countdown;
    public final EditText password;
    public final TextView passwordError;
    public final TextInputLayout passwordLayout;
    /**
     * The secondary action is a LinearLayout row rather than a Button, and its text is held apart
     * in secondaryActionText.
     */
    public final LinearLayout secondaryActionButton;
    public final TextView secondaryActionText;
    public final Toolbar toolbar;
    public final TextView type;
    /** The same view as password, under the name the click handlers use. */
    public final EditText passwordEdit;

    /**
     * There is no passwordEdit parameter; the alias is filled from the password argument, so both
     * fields always name the same EditText.
     */
    public FragmentAppLockCheckBinding(ConstraintLayout root, Button confirmButton, TextView countdown, EditText password,
                                       TextView passwordError, TextInputLayout passwordLayout,
                                       LinearLayout secondaryActionButton, TextView secondaryActionText,
                                       Toolbar toolbar, TextView type) {
        this.root = root;
        this.confirmButton = confirmButton;
        this.countdown = countdown;
        this.password = password;
        // Assigned from the same argument as password, so the two fields can never point at
        // different widgets.
        this.passwordEdit = password;
        this.passwordError = passwordError;
        this.passwordLayout = passwordLayout;
        this.secondaryActionButton = secondaryActionButton;
        this.secondaryActionText = secondaryActionText;
        this.toolbar = toolbar;
        this.type = type;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
