/*
 * Gives snackbars a pre-draw hook that clears their CoordinatorLayout behavior, once right away
 * and again each time the snackbar is dismissed. Subclasses call attachCallback after building the
 * snackbar. ViewPreDrawListener does the work on the next draw pass and then unregisters itself.
 */
package app.snackbar;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public abstract class BaseSnackbarFactory {
    public final void attachCallback(Snackbar snackbar) {
        Snackbar.Callback callback = new Snackbar.Callback(){
            public final void c(Snackbar snackbar) {
                View horizontalSnackbarLayout = snackbar.getView();
                ViewTreeObserver observer = horizontalSnackbarLayout.getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewPreDrawListener(horizontalSnackbarLayout));
            }

            @Override
            public final void onDismissed(Snackbar o, int i) {
                c((Snackbar) o);
            }
        };
        // replace the previously attached callback, if any
        snackbar.setCallback(callback);
        View horizontalLayout = snackbar.getView();
        ViewTreeObserver viewTreeObserver = horizontalLayout.getViewTreeObserver();
        ViewPreDrawListener preDrawListener = new ViewPreDrawListener(horizontalLayout);
        // The listener runs before the next draw, so the behavior is already gone when the
        // snackbar first appears.
        viewTreeObserver.addOnPreDrawListener(preDrawListener);
    }
}
