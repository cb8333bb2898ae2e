/*
 * Builds the license snackbar: indefinite duration, the license panel background, black message
 * text and no action button. attachCallback from BaseSnackbarFactory then installs the pre-draw
 * behavior removal.
 */
package app.snackbar;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import ru.meldator.vipnetandroidclient.R;

public final class LicenseSnackbarFactory
extends BaseSnackbarFactory
implements SnackbarFactory {
    @Override
    public final Snackbar createSnackbar(CoordinatorLayout coordinatorLayout, String string, Snackbar.Callback callback) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, string, Snackbar.LENGTH_INDEFINITE);
        int n = coordinatorLayout.getResources().getColor(R.color.notification_license_panel, null);
        snackbar.getView().setBackgroundColor(n);
        View view = snackbar.getView();
        n = R.id.snackbar_text;
        // snackbar_text is the message TextView inside the snackbar layout; it is recolored to
        // black here.
        TextView textView = (TextView)view.findViewById(n);
        n = coordinatorLayout.getResources().getColor(android.R.color.black, null);
        textView.setTextColor(n);
        this.attachCallback(snackbar);
        return snackbar;
    }
}
