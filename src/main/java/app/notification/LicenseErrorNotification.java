/*
 * Builds a high-priority error notification that shows a license message supplied by the caller
 * and opens the license screen when tapped. The message comes from the parameter's toString and is
 * used as the content text, the ticker and the expanded big text, so a long message can still be
 * read in full when the notification is expanded.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.main.LicenseActivity;

public final class LicenseErrorNotification implements NotificationFactory<CharSequence> {
    @Override
    public final <T> Notification build(Context context, T parameter) {
        // A null parameter throws NullPointerException here, before anything is built.
        String text = parameter.toString();

        // Request code 0 with UPDATE_CURRENT means repeated calls reuse one pending intent for the
        // license screen. API 31 and later need the explicit mutability flag.
        PendingIntent pendingLicenseKeyIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, LicenseActivity.class),
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_MUTABLE |
                        PendingIntent.FLAG_UPDATE_CURRENT :
                        PendingIntent.FLAG_UPDATE_CURRENT);
        final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = NotificationChannels.createHighPriorityBuilder(context);
        builder.setSmallIcon(R.drawable.ic_notification_error);
        builder.setLargeIcon(largeIcon);
        builder.setColor(context.getResources().getColor(R.color.notification_icon, null));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(text);
        builder.setTicker(text);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(text);
        builder.setStyle(bigStyle);
        // "err" is the platform's error category value.
        builder.setCategory("err");
        builder.setContentIntent(pendingLicenseKeyIntent);
        return builder.build();
    }
}
