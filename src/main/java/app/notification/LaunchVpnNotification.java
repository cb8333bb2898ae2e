/*
 * Builds a high-priority notification asking the user to open the launch activity to grant the VPN
 * permission. Tapping it opens that activity, and clearing it sends the STOP_VPN action to the
 * service. The parameter passed to build is not used.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;
import ru.meldator.vipnetandroidclient.ui.LaunchCaltaLioActivity;

public final class LaunchVpnNotification implements NotificationFactory<Void> {
    public static final Logger log = LoggerFactory.getLogger(LaunchVpnNotification.class);

    @Override
    public final <T> Notification build(Context context, T parameter) {
        log.trace("Show request launch VPN permission notification");
        Intent launchVpnIntent = new Intent(context, LaunchCaltaLioActivity.class);
        final Intent stopIntent = CaltaLioService.createIntent(context, "vipnetandroidclient.intent.action.STOP_VPN");
        // The source extra records that the stop request came from this notification.
        stopIntent.putExtra("source", "USER: From launch notification");
        final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = NotificationChannels.createHighPriorityBuilder(context);
        builder.setSmallIcon(R.drawable.ic_notification_launch_vpn);
        builder.setLargeIcon(largeIcon);
        builder.setColor(context.getResources().getColor(R.color.notification_icon, null));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.vpn_notifications_requestLaunchVpn_text));
        builder.setContentIntent(PendingIntent.getActivity(context, 0, launchVpnIntent,
                PendingIntent.FLAG_IMMUTABLE));

        // The delete intent fires when the user clears the notification, so clearing it sends the
        // stop action to the service instead of leaving the permission request pending.
        builder.setDeleteIntent(PendingIntent.getService(context, 0, stopIntent, PendingIntent
                .FLAG_IMMUTABLE));
        return builder.build();
    }
}
