/*
 * Binds the views of layout fragment_base_password so that callers use fields instead of repeated
 * findViewById calls. inflate inflates the layout. The private constructor then looks up the
 * toolbar, the hint, the password field with its container and the logon button once, by id.
 */
package ru.meldator.vipnetandroidclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout fragment_base_password (BasePasswordFragment).
 */
public final class FragmentBasePasswordBinding {
    public final View root;
    public final Toolbar toolbar;
    public final TextView topHint;
    public final TextInputLayout passwordFieldContainer;
    public final EditText passwordField;
    public final Button logonButton;

    /**
     * Each field is null if the inflated view has no child with that id, because findViewById
     * returns null when it finds no match.
     */
    private FragmentBasePasswordBinding(View root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.topHint = root.findViewById(R.id.top_hint);
        this.passwordFieldContainer = root.findViewById(R.id.password_field_container);
        this.passwordField = root.findViewById(R.id.password_field);
        this.logonButton = root.findViewById(R.id.logon_button);
    }

    public View getRoot() {
        return root;
    }

    /**
     * attach goes straight to LayoutInflater.inflate. When attach is true and parent is not null,
     * inflate returns parent instead of the layout root, so root and every lookup then start from
     * parent.
     */
    public static FragmentBasePasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new FragmentBasePasswordBinding(inflater.inflate(R.layout.fragment_base_password, parent, attach));
    }
}
