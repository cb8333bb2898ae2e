/*
 * Maps each kind of app notification to a fixed notification id and the factory that builds it,
 * and posts or removes it through NotificationManagerCompat on the application context. A caller
 * picks a constant and calls show with whatever parameter that constant's factory expects, or
 * calls hide to cancel by the same id. Because each constant has its own id, showing a constant
 * again replaces its previous notification instead of adding another.
 */
package app.notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The factories are created once, during enum initialization, so STATUS's factory reads its
 * dependencies from the injector at that moment; the injector must be ready before this enum is
 * first touched. ERROR, WARNING, INTEGRITY_WARNING and LICENSE each hold a separate
 * LicenseErrorNotification instance under different ids, so they can be visible at the same time.
 */
public enum NotificationType {
    PERMISSION_REQUEST_TO_LAUNCH_VPN         (1002,     new LaunchVpnNotification()),             //notification to ask user to grant VPN
    ERROR                                    (1003,     new LicenseErrorNotification()),          //general error notification
    SOFT_UPGRADE                             (1004,     new UpgradeSoftNotification()),           //recommend client to upgrade
    LOGIN_REQUIRED                           (1005,     new LoginRequiredNotification()),         //user is required to login
    WARNING                                  (1006,     new LicenseErrorNotification()),          //general warnings notification
    INTEGRITY_WARNING                        (1007,     new LicenseErrorNotification()),          //application integrity warning
    STATUS                                   (1008,     new StatusNotification()),                //vpn status notification (main status)
    LICENSE                                  (1009,     new LicenseErrorNotification()),          //license error
    TIMEDIFF                                 (1010,     new TimeDifferenceNotification()),        //time difference notification
    APP_UPDATE                               (1011,     new AppUpdateNotification());             //app update notification

    public final static Logger LOG = LoggerFactory.getLogger(NotificationType.class);

    public final NotificationFactory builder;
    public final int id;

    NotificationType(int id, NotificationFactory builder) {
        this.id = id;
        this.builder = builder;
    }

    public final void hide(Context ctx) {
        LOG.debug("Hide {} notification", id);
        Context appContext = ctx.getApplicationContext();
        NotificationManagerCompat mNotificationMgr = NotificationManagerCompat.from(appContext);
        // Uses the same null tag as show, so it removes exactly the notification posted under this
        // constant's id.
        mNotificationMgr.cancel(null, id);
    }

    @SuppressWarnings("ConstantConditions")
    public final <T> void show(Context ctx, T parameter) {
        LOG.debug("Show {} notification: {}, parameter: {}", id, builder.getClass().getSimpleName(), parameter);
        // The parameter reaches the factory unchecked; the factory decides which types it accepts,
        // and a null return means nothing is posted.
        Notification notification = builder.build(ctx, parameter);
        if (notification != null) {

            Context appContext = ctx.getApplicationContext();

            final NotificationManagerCompat mNotificationMgr = NotificationManagerCompat.from(appContext);

            final boolean useSideChannel = notification.extras != null
                    && notification.extras.getBoolean("android.support.useSideChannel");

            // With the side-channel flag set, the notification is posted and then cancelled at
            // once, so it is delivered but does not stay in the status bar.
            if (useSideChannel) {
                mNotificationMgr.notify(null, id, notification);
                /* If use notification side channel then remove the notification from the NotificationManager */
                mNotificationMgr.cancel(null, id);
            } else {
                /* Show notification in the status bar */
                mNotificationMgr.notify(null, id, notification);
            }
        }
    }
}
