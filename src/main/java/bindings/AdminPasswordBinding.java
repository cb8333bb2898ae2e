/*
 * Inflates dialog_admin_password with no parent and binds its password field and its
 * TextInputLayout. bind is the one place that checks both views exist before the private
 * constructor runs.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of the administrator password dialog (layout dialog_admin_password).
 */
public final class AdminPasswordBinding {
    public final LinearLayout rootView;
    public final EditText passwordField;
    public final TextInputLayout passwordLayout;

    private AdminPasswordBinding(LinearLayout rootView, EditText passwordField, TextInputLayout passwordLayout) {
        this.rootView = rootView;
        this.passwordField = passwordField;
        this.passwordLayout = passwordLayout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AdminPasswordBinding inflate(LayoutInflater inflater) {
        // A null parent means the inflated root comes back unattached, ready to be set as a
        // dialog's content.
        return bind(inflater.inflate(R.layout.dialog_admin_password, null, false));
    }

    public static AdminPasswordBinding bind(View view) {
        EditText passwordField = view.findViewById(R.id.passwordField);
        TextInputLayout passwordLayout = view.findViewById(R.id.passwordLayout);
        if (passwordField == null || passwordLayout == null) {
            // When both views are absent only passwordField is named, because it is tested first.
            String missing = view.getResources().getResourceName(passwordField == null ? R.id.passwordField : R.id.passwordLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missing));
        }
        // This cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new AdminPasswordBinding((LinearLayout) view, passwordField, passwordLayout);
    }
}
