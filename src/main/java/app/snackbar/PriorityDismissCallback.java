/*
 * Links a snackbar's dismissal to its NotificationLevel. onDismissed, for any event, calls
 * showNextPending, which clears the freed slot and lets the next waiting snackbar appear.
 */
package app.snackbar;

import com.google.android.material.snackbar.Snackbar;

public final class PriorityDismissCallback
extends Snackbar.Callback {
    public final NotificationLevel level;

    @Override
    public final void onDismissed(Snackbar o, int i) {
        c((Snackbar) o);
    }

    public final void c(Snackbar snackbar) {
        this.level.showNextPending();
    }

    public PriorityDismissCallback(NotificationLevel notificationLevel) {
        this.level = notificationLevel;
    }
}
