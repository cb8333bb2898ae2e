/*
 * Binds the key_list page and its progress panel. inflate creates the tree, optionally attaches
 * it, and hands it to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout key_list: the key list page with its progress panel.
 */
public final class KeyListBinding {
    public final View root;
    public final FrameLayout progress;

    private KeyListBinding(View root) {
        this.root = root;
        this.progress = root.findViewById(R.id.progress);
    }

    public static KeyListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets parent supply the layout params while still
        // returning the layout's own root view rather than parent.
        View root = inflater.inflate(R.layout.key_list, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static KeyListBinding bind(View root) {
        return new KeyListBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
