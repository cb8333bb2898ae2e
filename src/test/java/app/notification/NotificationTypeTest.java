/*
 * Shows the STATUS notification through NotificationType and reads it back from Robolectric's
 * shadow NotificationManager by a null tag and id 1008. Both tests set values in the shared
 * StatusNotification builder before calling show: the main VPN status, plus the app-lock mask and
 * locked flag in the second test. A running VPN gives the connected text with check and turn-off
 * actions, and the turn-off action's stop intent carries STOP_VPN and the source "by user". A
 * locked app gives the lock text with only an open action.
 */
package app.notification;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import app.connection.ConnectionStatus;
import app.connection.ServiceState;
import ru.meldator.vipnetandroidclient.R;

/** The VPN status notification: its text and the actions the main status allows. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTypeTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The shadow records notifications posted through the real manager, so they can be looked up
     * by tag and id.
     */
    private final ShadowNotificationManager shown =
            Shadows.shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void runningVpnStatusOffersCheckAndTurnOffThatStopsTheService() {
        StatusNotification builder = (StatusNotification) NotificationType.STATUS.builder;
        // The main status is stored separately from the ConnectionStatus passed to show; here that
        // argument gives the connected text.
        builder.vpnStatus.storeMainStatus(ServiceState.RUNNING);
        NotificationType.STATUS.show(ctx, ConnectionStatus.CONNECTED);

        Notification status = shown.getNotification(null, 1008);
        assertEquals(ctx.getString(R.string.connection_status_connected),
                status.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, status.actions.length);
        assertEquals(ctx.getString(R.string.main_action_check), status.actions[0].title.toString());
        // getSavedIntent returns the intent wrapped in the action's PendingIntent.
        Intent stop = Shadows.shadowOf(status.actions[1].actionIntent).getSavedIntent();
        assertEquals("vipnetandroidclient.intent.action.STOP_VPN", stop.getAction());
        assertEquals("by user", stop.getStringExtra("source"));

        NotificationType.STATUS.hide(ctx);
        // hide cancels id 1008, so the lookup then returns null.
        assertEquals(null, shown.getNotification(null, 1008));
    }

    @Test
    public void lockedAppShowsTheLockTextAndOnlyOpen() {
        // The status factory is made once and keeps its own lock and status stores.
        StatusNotification builder = (StatusNotification) NotificationType.STATUS.builder;
        builder.appLockManager.prefs.prefs.edit().putInt("appLockMask", 1).commit();
        // The locked flag is set directly instead of through a PIN check.
        builder.appLockManager.locked = true;
        builder.vpnStatus.storeMainStatus(ServiceState.READY);
        NotificationType.STATUS.show(ctx, ConnectionStatus.DISCONNECTED);

        Notification status = shown.getNotification(null, 1008);
        assertEquals(ctx.getString(R.string.app_screen_lock_notification_enable),
                status.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With the app locked, only one action is offered: open.
        assertEquals(1, status.actions.length);
        assertEquals(ctx.getString(R.string.main_action_open), status.actions[0].title.toString());
    }
}
