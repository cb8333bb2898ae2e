/*
 * Builds a high-priority error notification from the time_difference title and text resources. The
 * parameter is ignored, so any value, including null, yields the same notification. Tapping it
 * opens LicenseActivity with a dedicated action.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.main.LicenseActivity;

public final class TimeDifferenceNotification implements NotificationFactory<Void> {

    @Override
    public final <T> Notification build(Context ctx, T parameter) {
        final Intent intent = new Intent(ctx, LicenseActivity.class);
        // The action makes this intent differ from the status notification's LicenseActivity
        // intent, so with the shared request code 0 the two PendingIntents stay separate and
        // UPDATE_CURRENT here does not overwrite the other.
        intent.setAction("ACTION_TIMEDIFF_NOTIFICATION_CLICKED");
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // API S and later require a mutability flag on every PendingIntent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        final PendingIntent contentIntent = PendingIntent.getActivity(ctx,
                0,
                intent,
                flags
        );

        Bitmap largeIcon = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
        String title = ctx.getResources().getString(R.string.time_difference_title);
        String message = ctx.getResources().getString(R.string.time_difference_notification_text);

        final NotificationCompat.Builder mBuilder = NotificationChannels.createHighPriorityBuilder(ctx);

        mBuilder.setSmallIcon(R.drawable.ic_notification_error);
        mBuilder.setLargeIcon(largeIcon);
        mBuilder.setColor(ctx.getResources().getColor(R.color.notification_icon, null));
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        // The ticker uses the title, while the expanded body shows the full message through
        // BigTextStyle.
        mBuilder.setTicker(title);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setCategory("err");
        mBuilder.setContentIntent(contentIntent);

        return mBuilder.build();
    }
}
