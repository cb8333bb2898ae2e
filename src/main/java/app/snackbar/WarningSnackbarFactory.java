/*
 * Builds the warning snackbar: indefinite duration, the warning panel background and no action
 * button. attachCallback then installs the pre-draw behavior removal. With no button to close it,
 * the snackbar leaves the screen when code dismisses it, such as
 * NotificationLevel.showNextPending.
 */
package app.snackbar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import ru.meldator.vipnetandroidclient.R;

public final class WarningSnackbarFactory
extends BaseSnackbarFactory
implements SnackbarFactory {
    @Override
    public final Snackbar createSnackbar(CoordinatorLayout coordinatorLayout, String string, Snackbar.Callback callback) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, string, Snackbar.LENGTH_INDEFINITE);
        int n = coordinatorLayout.getResources().getColor(R.color.notification_warning_panel, null);
        snackbar.getView().setBackgroundColor(n);
        this.attachCallback(snackbar);
        return snackbar;
    }
}
