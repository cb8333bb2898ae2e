/*
 * Builds a high-priority error notification with a fixed login-required message and opens the
 * license screen when tapped. It follows the same steps as the license error notification, but
 * takes its text from resources instead of the parameter, which is ignored. The text is used for
 * the content, the ticker and the expanded view.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.main.LicenseActivity;

public final class LoginRequiredNotification implements NotificationFactory<Void> {
    @Override
    public final <T> Notification build(Context context, T parameter) {
        // Uses the same request code 0 and target activity as the license error notification, so
        // with UPDATE_CURRENT both resolve to one shared pending intent.
        PendingIntent pendingLicenseKeyIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, LicenseActivity.class), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? (PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.FLAG_UPDATE_CURRENT);
        final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        Resources resources = context.getResources();
        String text = resources.getString(R.string.notifications_login_required_text);

        NotificationCompat.Builder builder = NotificationChannels.createHighPriorityBuilder(context);
        builder.setSmallIcon(R.drawable.ic_notification_login_required);
        builder.setLargeIcon(largeIcon);
        // The color is resolved against the context's theme, unlike the other notifications, which
        // pass a null theme.
        builder.setColor(resources.getColor(R.color.notification_icon,
                context.getTheme()));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(text);
        builder.setTicker(text);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(text);
        builder.setStyle(bigStyle);
        builder.setCategory("err");
        builder.setContentIntent(pendingLicenseKeyIntent);
        return builder.build();
    }
}
