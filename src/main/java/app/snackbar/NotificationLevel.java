/*
 * Arbitrates snackbars by priority, where a lower number means a higher priority (ERROR is 0,
 * WARNING is 4). Each level owns one slot in the shared static activeSnackbars array. show()
 * builds the snackbar with the level's factory and stores it, but shows it only when no
 * lower-numbered slot is occupied. When a snackbar is dismissed, showNextPending clears its slot
 * and, if no higher level is still active, shows the first occupied slot after it.
 */
package app.snackbar;

import android.graphics.Typeface;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.R;

public enum NotificationLevel {
    ERROR(0, (SnackbarFactory)new ErrorSnackbarFactory()),
    TIME_DIFF(1, (SnackbarFactory)new TimeDiffSnackbarFactory()),
    UPGRADE(2, (SnackbarFactory)new UpgradeSnackbarFactory()),
    LICENSE(3, (SnackbarFactory)new LicenseSnackbarFactory()),
    WARNING(4, (SnackbarFactory)new WarningSnackbarFactory());

    /**
     * Also serves as the key into activeSnackbars. The values run from 0 to 4, and the scans rely
     * on WARNING having the largest.
     */
    public final int priority;
    public final SnackbarFactory factory;
    /**
     * Holds the last text passed to show(); each call overwrites it.
     */
    public String message;
    public static final Logger LOG;
    public static ArrayList<NotificationLevel> queue;
    /**
     * Maps a priority to the snackbar for that level; a null or absent entry means the slot is
     * free. A second show() for the same level replaces the stored reference.
     */
    public static SparseArray<Snackbar> activeSnackbars;

    private NotificationLevel(int priority, SnackbarFactory snackbarFactory) {
        this.priority = priority;
        this.factory = snackbarFactory;
    }

    /**
     * Called through PriorityDismissCallback when this level's snackbar is dismissed.
     */
    public final void showNextPending() {
        BaseTransientBottomBar snackbar = activeSnackbars.get(this.priority);
        if (snackbar == null) {
            return;
        }
        boolean isCurrent = snackbar.isShown();
        int event = 3;
        // If the snackbar is queued but not yet on screen, a DismissCallback dismisses it as soon
        // as it is shown; otherwise dismiss() is called at once.
        if (!isCurrent && snackbar.isShownOrQueued()) {
            DismissCallback callback = new DismissCallback();
            snackbar.addCallback(callback);
        } else {
            snackbar.dismiss();
        }
        // Clearing the slot frees this level for the next show() and stops it from blocking the
        // lower levels' checks.
        activeSnackbars.put(this.priority, null);
        boolean highActive = this.hasHigherPriorityActive(this.priority);
        // If a higher-priority snackbar is still stored, nothing is shown here; that snackbar runs
        // its own scan when it is dismissed.
        if (highActive) {
            return;
        }
        Snackbar pending = null;
        // The scan runs upward from the next slot, so the lowest-numbered pending slot wins. For ERROR
        // with slots 2 and 3 pending, slot 2 is shown. Every slot up to WARNING is scanned.
        for (int i = this.priority + 1; i <= WARNING.priority; i++) {
            Snackbar candidate = activeSnackbars.get(i);
            if (candidate != null) {
                LOG.debug("Got pending snackbar: {}", Integer.valueOf(i));
                pending = candidate;
                break;
            }
        }
        if (pending != null) {
            // Only the first pending snackbar is shown. The others stay stored until this one is
            // dismissed and the scan runs again.
            pending.show();
            LOG.debug("Pending snackbar activated");
        }
    }

    public final boolean hasHigherPriorityActive(int n) {
        int i = 0;
        // Slots 0 through n-1 are checked. For WARNING (4) the check covers 0, 1, 2 and 3.
        while (i < n) {
            if (activeSnackbars.get(i) != null) {
                LOG.debug("Highest snackbar is active: {}", Integer.valueOf(i));
                return true;
            }
            ++i;
        }
        return false;
    }

    public final void show(CoordinatorLayout coordinatorLayout, String string) {
        String message;
        this.message = message = string;
        // The PriorityDismissCallback is passed so the factory can chain the dismissal back to
        // showNextPending.
        Snackbar snackbar = this.factory.createSnackbar(coordinatorLayout, message, new PriorityDismissCallback(this));
        TextView textView = (TextView)snackbar.getView().findViewById(R.id.snackbar_text);
        // Style 0 is Typeface.NORMAL.
        textView.setTypeface(Typeface.create("sans-serif-condensed", 0));
        // The snackbar is stored before the priority check, so a suppressed one waits in its slot.
        // For example, while ERROR is shown, show() on WARNING stores slot 4 and returns;
        // dismissing ERROR then scans slots 1 to 4 and shows slot 4 if slots 1 to 3 are empty.
        activeSnackbars.put(this.priority, snackbar);
        boolean higherPriorityActive = this.hasHigherPriorityActive(this.priority);
        if (higherPriorityActive) {
            LOG.debug("Snackbar with higher priority is active now");
            return;
        }
        snackbar.show();
    }

    static {
        Class<NotificationLevel> clazz = NotificationLevel.class;
        LOG = LoggerFactory.getLogger(clazz);
        queue = new ArrayList<>();
        activeSnackbars = new SparseArray<>();
    }
}
