package app.snackbar;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Forwards an action click to the callback with the owning snackbar. With a null callback, the
 * click does nothing.
 */
public final class SnackbarActionClickListener
implements View.OnClickListener {
    public final Snackbar.a_2 callback;
    public final Snackbar snackbar;

    @Override
    public final void onClick(View view) {
        Snackbar.a_2 callback = this.callback;
        Snackbar snackbar = this.snackbar;
        if (callback != null) {
            callback.c(snackbar);
        }
    }

    public SnackbarActionClickListener(Snackbar.a_2 callback, Snackbar snackbar) {
        this.callback = callback;
        this.snackbar = snackbar;
    }
}
