/*
 * Holds the views of a single-input form screen that comes in two shapes, told apart by variant: 0
 * for the constructor taking a Guideline, 1 for the one taking a ProgressBar and a Button hint.
 * Fields use common supertypes so both shapes fit, and getRoot returns the same root either way.
 */
package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.textfield.TextInputLayout;

public final class EditFormBinding {
    public final ConstraintLayout rootView;

    public final Button confirmButton;

    /**
     * A Button in variant 1, which still fits because Button extends TextView.
     */
    public final TextView hintText;

    public final TextView labelText;

    /**
     * A Guideline in variant 0 and a ProgressBar in variant 1; check variant before casting.
     */
    public final View guide;

    public final EditText input;

    public final TextInputLayout inputLayout;

    public final TextView errorText;

    public final Toolbar toolbar;

    public final int variant;

    /** The same view as input, under the name the password screens use. */
    public final EditText passwordEdit;

    /** The same view as confirmButton, under the name the password screens use. */
    public final Button continueButton;

    public EditFormBinding(ConstraintLayout rootView, Button confirmButton, TextView labelText, EditText input, TextView errorText, TextInputLayout inputLayout, Guideline guide, Toolbar toolbar, TextView hintText) {
        this.variant = 0;
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.labelText = labelText;
        this.input = input;
        this.errorText = errorText;
        this.inputLayout = inputLayout;
        this.guide = guide;
        this.toolbar = toolbar;
        this.hintText = hintText;
        this.passwordEdit = input;
        this.continueButton = confirmButton;
    }

    /**
     * Parameters come in a different order from the first constructor, with the hint second and
     * the ProgressBar fourth; both constructors alias input and confirmButton under the password
     * names.
     */
    public EditFormBinding(ConstraintLayout rootView, Button confirmButton, Button hintText, TextView labelText, ProgressBar guide, EditText input, TextInputLayout inputLayout, TextView errorText, Toolbar toolbar) {
        this.variant = 1;
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.hintText = hintText;
        this.labelText = labelText;
        this.guide = guide;
        this.input = input;
        this.inputLayout = inputLayout;
        this.errorText = errorText;
        this.toolbar = toolbar;
        this.passwordEdit = input;
        this.continueButton = confirmButton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
