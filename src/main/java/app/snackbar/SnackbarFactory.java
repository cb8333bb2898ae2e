/*
 * The contract each NotificationLevel uses to build its styled snackbar from a layout, a message
 * and a dismissal callback.
 */
package app.snackbar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public interface SnackbarFactory {
    public Snackbar createSnackbar(CoordinatorLayout layout, String message, Snackbar.Callback callback);
}
