package app.snackbar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import ru.meldator.vipnetandroidclient.R;

/**
 * With the ERROR level's callback, pressing OK calls showNextPending. Dismissing without the
 * button triggers no callback.
 */
public final class ErrorSnackbarFactory
implements SnackbarFactory {
    @Override
    public final Snackbar createSnackbar(CoordinatorLayout coordinatorLayout, String string, Snackbar.a_2 callback) {
        Snackbar snackbar = Snackbar.k(coordinatorLayout, string);
        snackbar.m(-256);
        // The listener holds this snackbar, so the callback receives the instance that was
        // clicked.
        SnackbarActionClickListener listener = new SnackbarActionClickListener(callback, snackbar);
        snackbar.l(R.string.common_ok, listener);
        int n = coordinatorLayout.getResources().getColor(R.color.notification_error_panel, null);
        snackbar.c.setBackgroundColor(n);
        return snackbar;
    }
}
