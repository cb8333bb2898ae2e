/*
 * Builds the upgrade snackbar: indefinite duration, the upgrade panel background and an action
 * labeled with upgrade_soft_title. The action's click goes to a ClickHandler created with the
 * coordinator layout. attachCallback then installs the pre-draw behavior removal.
 */
package app.snackbar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import app.lock.ClickHandler;

import ru.meldator.vipnetandroidclient.R;

public final class UpgradeSnackbarFactory
extends BaseSnackbarFactory
implements SnackbarFactory {
    @Override
    public final Snackbar createSnackbar(CoordinatorLayout coordinatorLayout, String string, Snackbar.Callback callback) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, string, Snackbar.LENGTH_INDEFINITE);
        int n = coordinatorLayout.getResources().getColor(R.color.notification_upgrade_panel, null);
        snackbar.getView().setBackgroundColor(n);
        ClickHandler clickHandler = new ClickHandler(coordinatorLayout, 13);
        snackbar.setAction(R.string.upgrade_soft_title, clickHandler);
        // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
        snackbar.setActionTextColor(-1);
        this.attachCallback(snackbar);
        return snackbar;
    }
}
