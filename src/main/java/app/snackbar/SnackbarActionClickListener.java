/*
 * Click listener for a snackbar action button; it forwards the click to a Snackbar.Callback as an
 * action dismissal. A null callback makes the click do nothing here.
 */
package app.snackbar;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarActionClickListener
implements View.OnClickListener {
    public final Snackbar.Callback callback;
    public final Snackbar snackbar;

    @Override
    public final void onClick(View view) {
        Snackbar.Callback callback = this.callback;
        Snackbar snackbar = this.snackbar;
        if (callback != null) {
            // Passing DISMISS_EVENT_ACTION gives the callback the same reason as a real action
            // dismissal. The snackbar itself is dismissed by Snackbar's own action wrapper, not
            // here.
            callback.onDismissed(snackbar, Snackbar.Callback.DISMISS_EVENT_ACTION);
        }
    }

    public SnackbarActionClickListener(Snackbar.Callback callback, Snackbar snackbar) {
        this.callback = callback;
        this.snackbar = snackbar;
    }
}
