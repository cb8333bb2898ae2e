/*
 * Holds the views of the crypto benchmark page, all passed in already found. Each view is
 * published under a second field name as well, so the same widget is reached by its layout name
 * and by the name the benchmark code uses. statusText and progressText are one TextView, so
 * writing either replaces what the other showed.
 */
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
    /** The same views under the names the benchmark callbacks use: field, run button, output text, progress. */
    public final EditText input;
    public final Button runButton;
    public final TextView statusText;
    public final TextView progressText;
    public final ProgressBar progress;

    public CryptoBenchmarkBinding(ConstraintLayout root, Button benchmarkButton, EditText editTextBlobSize, ProgressBar progressBar, TextView textView, Toolbar toolbar) {
        this.root = root;
        this.benchmarkButton = benchmarkButton;
        this.editTextBlobSize = editTextBlobSize;
        this.progressBar = progressBar;
        this.textView = textView;
        this.toolbar = toolbar;
        // The alias fields hold the same references, not copies, so a change made through either
        // name affects the single widget.
        this.input = editTextBlobSize;
        this.runButton = benchmarkButton;
        this.statusText = textView;
        this.progressText = textView;
        this.progress = progressBar;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
