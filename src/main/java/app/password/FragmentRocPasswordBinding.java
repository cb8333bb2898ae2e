package app.password;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

/**
 * View binding of layout fragment_roc_password (ROC key file password page; the password field
 * itself is the child BasePasswordFragment at base_psw_fragment).
 */
public final class FragmentRocPasswordBinding {
    public final ConstraintLayout root;
    public final View anchor;
    public final TextView bottomHint;
    public final MaterialButton rocRetryButton;

    public FragmentRocPasswordBinding(ConstraintLayout root, View anchor, TextView bottomHint, MaterialButton rocRetryButton) {
        this.root = root;
        this.anchor = anchor;
        this.bottomHint = bottomHint;
        this.rocRetryButton = rocRetryButton;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
