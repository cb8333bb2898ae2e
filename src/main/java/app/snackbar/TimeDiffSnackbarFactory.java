/*
 * Builds the time-difference snackbar, styled like the error one: indefinite duration, yellow OK
 * action text and the error panel background. The OK click goes through a CallbackClickListener
 * that holds the given callback and snackbar.
 */
package app.snackbar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.click.CallbackClickListener;

import com.google.android.material.snackbar.Snackbar;

import ru.meldator.vipnetandroidclient.R;

public final class TimeDiffSnackbarFactory
implements SnackbarFactory {
    @Override
    public final Snackbar createSnackbar(CoordinatorLayout coordinatorLayout, String string, Snackbar.Callback callback) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, string, Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(-256);
        CallbackClickListener listener = new CallbackClickListener(callback, snackbar, 1);
        snackbar.setAction(R.string.common_ok, listener);
        int n = coordinatorLayout.getResources().getColor(R.color.notification_error_panel, null);
        snackbar.getView().setBackgroundColor(n);
        return snackbar;
    }
}
