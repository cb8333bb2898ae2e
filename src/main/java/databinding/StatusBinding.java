/*
 * Binds the info_status page and its loading indicator. inflate builds the tree, attaches it when
 * asked, and passes the root to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout info_status: the status page with its loading indicator.
 */
public final class StatusBinding {
    public final View root;
    public final ProgressBar loadingView;

    private StatusBinding(View root) {
        this.root = root;
        this.loadingView = root.findViewById(R.id.loading_view);
    }

    public static StatusBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The tree is inflated unattached so that root is the layout's own root, while parent
        // still supplies the layout params.
        View root = inflater.inflate(R.layout.info_status, parent, false);
        if (attachToParent) {
            // Attaching requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    public static StatusBinding bind(View root) {
        return new StatusBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
