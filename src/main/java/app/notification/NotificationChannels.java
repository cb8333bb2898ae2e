/*
 * Creates the app's two notification channels and hands out builders bound to them. On Android 8.0
 * (API 26) and later, createChannels must run before notifications from these builders are posted,
 * because a notification on a channel that does not exist is not shown. Older versions have no
 * channels, so the builders pass a null channel ID and each builder's own priority applies.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ru.meldator.vipnetandroidclient.R;

public final class NotificationChannels {
    public static final String LOW_CHANNEL_ID = "caltalio_low";
    public static final String HIGH_CHANNEL_ID = "caltalio_high";

    public static NotificationCompat.Builder createLowPriorityBuilder(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below API 26 the channel ID is ignored, so null is passed.
            return new NotificationCompat.Builder(context, (String) null);
        }
        return new NotificationCompat.Builder(context, LOW_CHANNEL_ID);
    }

    public static NotificationCompat.Builder createHighPriorityBuilder(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context, (String) null);
        }
        return new NotificationCompat.Builder(context, HIGH_CHANNEL_ID);
    }

    public static void createChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getString(R.string.app_name);
        // The low channel has IMPORTANCE_LOW and turns off the badge, vibration and lights.
        NotificationChannel mChannel = new NotificationChannel(LOW_CHANNEL_ID,
                appName + " Low Priority",
                NotificationManager.IMPORTANCE_LOW);
        mChannel.setShowBadge(false);
        mChannel.enableVibration(false);
        mChannel.enableLights(false);
        notificationManager.createNotificationChannel(mChannel);
        // The high channel has IMPORTANCE_HIGH, so its notifications can appear as heads-up
        // notifications. It also enables the badge, a red light and vibration.
        mChannel = new NotificationChannel(HIGH_CHANNEL_ID,
                appName + " High Priority",
                NotificationManager.IMPORTANCE_HIGH);
        mChannel.setShowBadge(true);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(true);
        notificationManager.createNotificationChannel(mChannel);
    }
}
