/*
 * Keeps the root ConstraintLayout of ping_fragment with its two action buttons, the result text
 * and the scroll view around it. All are handed in and stored as given, with no null checks.
 */
package binding;

import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding of layout ping_fragment: the ping and ping-analysis buttons and the output text
 * (PingFragment).
 */
public final class PingBinding {
    public final ConstraintLayout root;
    public final FloatingActionButton pingButton;
    public final FloatingActionButton analysisButton;
    public final TextView pingResult;
    public final ScrollView pingScrollView;

    /**
     * The two FloatingActionButton parameters share a type, so passing them swapped still
     * compiles. The ping button comes before the analysis button.
     */
    public PingBinding(ConstraintLayout root, FloatingActionButton pingButton, FloatingActionButton analysisButton,
            TextView pingResult, ScrollView pingScrollView) {
        this.root = root;
        this.pingButton = pingButton;
        this.analysisButton = analysisButton;
        this.pingResult = pingResult;
        this.pingScrollView = pingScrollView;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
