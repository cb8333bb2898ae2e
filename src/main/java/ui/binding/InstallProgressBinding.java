/*
 * Binds the install-progress layout, a LinearLayout whose required child is the currentState text.
 * inflate creates the view and bind wraps an existing one; both look up the child, throw
 * NullPointerException naming the missing resource ID when it is absent, and record in variant
 * which path built the holder.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crypto.util.JwkHelpers;
import ru.meldator.vipnetandroidclient.R;

public final class InstallProgressBinding {
    public final LinearLayout rootView;

    public final TextView stateText;

    public final int variant;

    public static InstallProgressBinding inflate(LayoutInflater inflater, ViewGroup root) {
        // With false the parent only supplies layout parameters; the new view is not added to it,
        // so the caller attaches it.
        boolean attachToRoot = false;
        View inflated = inflater.inflate(R.layout.install_apk_progress, root, attachToRoot);
        TextView stateView = (TextView) JwkHelpers.findChildViewById(inflated, R.id.currentState);
        if (stateView == null) {
            String missingId = inflated.getResources().getResourceName(R.id.currentState);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast expects the layout's top view to be a LinearLayout and fails with
        // ClassCastException otherwise.
        return new InstallProgressBinding((LinearLayout) inflated, stateView, 1);
    }

    /**
     * Binds an already inflated install-progress view; bound holders get variant 0.
     */
    public static InstallProgressBinding bind(View inflated) {
        TextView stateView = (TextView) JwkHelpers.findChildViewById(inflated, R.id.currentState);
        if (stateView == null) {
            String missingId = inflated.getResources().getResourceName(R.id.currentState);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new InstallProgressBinding((LinearLayout) inflated, stateView, 0);
    }

    public final LinearLayout getRoot() {
        // Every variant, including unknown numbers, returns the same root view.
        switch (this.variant) {
            case 0: {
                return this.rootView;
            }
            case 1: {
                return this.rootView;
            }
        }
        return this.rootView;
    }

    public InstallProgressBinding(LinearLayout rootView, TextView stateView, int n) {
        this.variant = n;
        this.rootView = rootView;
        this.stateText = stateView;
    }
}
