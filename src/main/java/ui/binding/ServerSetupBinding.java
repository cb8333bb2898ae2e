/*
 * Holds the views of the server address page, looked up once from a given root by bind and kept in
 * final fields. The edit text is exposed under two fields that hold one reference, so a change
 * made through either one shows through the other.
 */
package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout roc_server (ROC server address page).
 */
public final class ServerSetupBinding {
    public final View root;
    public final Toolbar toolbar;
    public final EditText serverEditText;
    /** The same view as serverEditText, under the name the keyboard handler uses. */
    public final EditText inputField;
    public final Button continueButton;
    public final TextView serverCheckStatusTextView;
    public final ProgressBar serverCheckProgressBar;

    private ServerSetupBinding(View root) {
        this.root = root;
        // Each findViewById searches the root's whole subtree and returns null when the id is
        // absent. A field can therefore be null if the layout lacks that view.
        this.toolbar = root.findViewById(R.id.toolbar);
        this.serverEditText = root.findViewById(R.id.server_edit_text);
        this.inputField = this.serverEditText;
        this.continueButton = root.findViewById(R.id.continue_button);
        this.serverCheckStatusTextView = root.findViewById(R.id.server_check_status_text_view);
        this.serverCheckProgressBar = root.findViewById(R.id.server_check_progress_bar);
    }

    public static ServerSetupBinding bind(View root) {
        // Unlike the other bindings here, any View is accepted as root and no cast is made.
        return new ServerSetupBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
