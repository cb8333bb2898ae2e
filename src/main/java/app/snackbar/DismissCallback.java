/*
 * Dismisses a snackbar as soon as it is shown; NotificationLevel adds it to a snackbar that is
 * queued but not yet on screen.
 */
package app.snackbar;

import com.google.android.material.snackbar.Snackbar;

public final class DismissCallback
extends Snackbar.Callback {
    public final void b(Object o) {
        ((Snackbar) o).dismiss();
    }

    @Override
    public final void onShown(Snackbar snackbar) {
        snackbar.dismiss();
    }
}
