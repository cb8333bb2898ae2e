/*
 * Wraps a view that roc_login was already inflated into and finds its toolbar, status image,
 * message text and retry button by id. It has no inflate method, so the caller creates the view
 * tree and passes its root to bind.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout roc_login (ROC OAuth login page).
 */
public final class RocLoginBinding {
    public final View root;
    public final Toolbar toolbar;
    public final ImageView statusImageView;
    public final TextView messageTextView;
    public final Button rocRetryAuthButton;

    private RocLoginBinding(View root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.statusImageView = root.findViewById(R.id.status_image_view);
        this.messageTextView = root.findViewById(R.id.message_text_view);
        this.rocRetryAuthButton = root.findViewById(R.id.roc_retry_auth_button);
    }

    /**
     * Does no inflating: root must already hold the roc_login views. An id not found under root
     * leaves that field null.
     */
    public static RocLoginBinding bind(View root) {
        return new RocLoginBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
