/*
 * A one-shot pre-draw hook that removes the CoordinatorLayout behavior from a view.
 */
package app.snackbar;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ViewPreDrawListener
implements ViewTreeObserver.OnPreDrawListener {
    public final View view;

    @Override
    public final boolean onPreDraw() {
        ViewTreeObserver observer = this.view.getViewTreeObserver();
        // Removing itself first makes the listener run only once per registration, even though
        // pre-draw passes repeat on every frame.
        observer.removeOnPreDrawListener(this);
        ((CoordinatorLayout.LayoutParams)this.view.getLayoutParams()).setBehavior(null);
        // Returning true lets the current draw go ahead.
        return true;
    }

    public ViewPreDrawListener(View view) {
        this.view = view;
    }
}
