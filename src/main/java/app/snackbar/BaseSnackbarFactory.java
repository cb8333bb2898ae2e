package app.snackbar;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * Shared setup that keeps a pre-draw listener registered on the snackbar's view.
 */
public abstract class BaseSnackbarFactory {
    public final void attachCallback(Snackbar snackbar) {
        // The callback's c() registers a new ViewPreDrawListener each time it runs, and a()
        // forwards to c().
        Snackbar.a_2 callback = new Snackbar.a_2(){
            @Override
            public final void c(Snackbar snackbar) {
                View horizontalSnackbarLayout = snackbar.c;
                ViewTreeObserver observer = horizontalSnackbarLayout.getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewPreDrawListener(horizontalSnackbarLayout));
            }

            @Override
            public final void a(Object o, int i) {
                c((Snackbar) o);
            }
        };
        // replace the previously attached callback, if any
        Snackbar.a_2 previous = snackbar.t;
        if (previous != null) {
            ArrayList callbacks = snackbar.l;
            if (callbacks != null) {
                callbacks.remove(previous);
            }
        }
        if (snackbar.l == null) {
            snackbar.l = new ArrayList<>();
        }
        snackbar.l.add(callback);
        snackbar.t = callback;
        // One listener is also registered immediately, covering the first draw.
        View horizontalLayout = snackbar.c;
        ViewTreeObserver viewTreeObserver = horizontalLayout.getViewTreeObserver();
        ViewPreDrawListener preDrawListener = new ViewPreDrawListener(horizontalLayout);
        viewTreeObserver.addOnPreDrawListener(preDrawListener);
    }
}
