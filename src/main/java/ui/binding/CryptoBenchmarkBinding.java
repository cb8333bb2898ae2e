package ui.binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of layout debug_cryptoservice_benchmark: the CryptoService benchmark page, found by CryptoBenchmarkFragment.
 */
public final class CryptoBenchmarkBinding {
    public final ConstraintLayout root;
    public final Button benchmarkButton;
    public final EditText editTextBlobSize;
    public final ProgressBar progressBar;
    public final TextView textView;
    public final Toolbar toolbar;

    public CryptoBenchmarkBinding(ConstraintLayout root, Button benchmarkButton, EditText editTextBlobSize, ProgressBar progressBar, TextView textView, Toolbar toolbar) {
        this.root = root;
        this.benchmarkButton = benchmarkButton;
        this.editTextBlobSize = editTextBlobSize;
        this.progressBar = progressBar;
        this.textView = textView;
        this.toolbar = toolbar;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
