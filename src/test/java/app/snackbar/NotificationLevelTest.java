/*
 * Hosts a CoordinatorLayout in a themed AppCompatActivity, clears the static snackbar slots, and
 * shows a TIME_DIFF and then a LICENSE snackbar. It checks which one is visible before and after
 * showNextPending. The asserts read slot 1 as the TIME_DIFF snackbar and slot 3 as the waiting
 * LICENSE one.
 */
package app.snackbar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import ru.meldator.vipnetandroidclient.R;

/** Priority snackbars: a lower one waits while a higher one shows, and is shown once the higher one goes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationLevelTest {

    @Test
    public void lowerPrioritySnackbarWaitsUntilHigherOneIsDismissed() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so the activity is already created with the app theme.
        host.get().setTheme(R.style.Theme_CaltaLioClient);
        host.setup();
        CoordinatorLayout layout = new CoordinatorLayout(host.get());
        host.get().setContentView(layout);
        NotificationLevel.activeSnackbars.clear(); // the slots are static: none left from an earlier screen

        NotificationLevel.TIME_DIFF.show(layout, "clock is off");
        NotificationLevel.LICENSE.show(layout, "licence expires");
        // Lets the work posted to the main thread run before the snackbar states are read.
        ShadowLooper.idleMainLooper();
        assertTrue(NotificationLevel.activeSnackbars.get(1).isShownOrQueued());
        assertFalse(NotificationLevel.activeSnackbars.get(3).isShownOrQueued());

        // Ending the showing TIME_DIFF level lets the waiting LICENSE snackbar come up in its
        // place.
        NotificationLevel.TIME_DIFF.showNextPending();
        ShadowLooper.idleMainLooper();
        assertTrue(NotificationLevel.activeSnackbars.get(3).isShownOrQueued());
    }
}
