package app.snackbar;

import com.google.android.material.snackbar.Snackbar;

/**
 * Both overloads dismiss with event 3, the same event showNextPending uses.
 */
public final class DismissCallback
extends Snackbar.a_2 {
    @Override
    public final void b(Object o) {
        ((Snackbar) o).b(3);
    }

    @Override
    public final void b(Snackbar snackbar) {
        snackbar.b(3);
    }
}
