/*
 * Builds the error snackbar with indefinite duration, so it stays until dismissed, and with the
 * error panel color. Tapping OK reports an action dismissal to the given callback.
 */
package app.snackbar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import ru.meldator.vipnetandroidclient.R;

public final class ErrorSnackbarFactory
implements SnackbarFactory {
    @Override
    public final Snackbar createSnackbar(CoordinatorLayout coordinatorLayout, String string, Snackbar.Callback callback) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, string, Snackbar.LENGTH_INDEFINITE);
        // As an ARGB int, -256 is 0xFFFFFF00, which is opaque yellow.
        snackbar.setActionTextColor(-256);
        SnackbarActionClickListener listener = new SnackbarActionClickListener(callback, snackbar);
        snackbar.setAction(R.string.common_ok, listener);
        int n = coordinatorLayout.getResources().getColor(R.color.notification_error_panel, null);
        snackbar.getView().setBackgroundColor(n);
        return snackbar;
    }
}
