/*
 * Builds the persistent notification that tells the user an in-app update is available or already
 * downloaded, and opens the update screen when tapped. The constructor takes the shared updater
 * from the app injector once. build reads the updater's downloaded flag on every call, so the text
 * reflects the updater's state when the notification is built, not when this object was created.
 * The parameter passed to build is not used.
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

import java.util.Objects;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.InAppUpdateActivity;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;

import app.update.InAppUpdater;

public final class AppUpdateNotification implements NotificationFactory<CharSequence> {
    public InAppUpdater settings;

    public AppUpdateNotification() {
        AppMembersInjector injector = (AppMembersInjector)
                AppInjectorHolder.getInjector();
        InAppUpdater updater = injector.appComponent.inAppUpdater();
        // Fails fast with a NullPointerException if the component hands back null, rather than
        // failing later inside build.
        Objects.requireNonNull(updater, "Cannot return null from a non-@Nullable component method");
        settings = updater;
    }

    @Override
    public final <T> Notification build(Context context, T parameter) {
        int textId = settings.downloaded ? R.string.app_update_downloaded
                : R.string.app_update_available_to_download;

        String text = context.getString(textId);
        Resources resources = context.getResources();
        String title = resources.getString(R.string.app_update_available_title);
        Intent activityIntent = new Intent(context, InAppUpdateActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an update screen already at the top of the
        // task instead of stacking a second copy.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Android 12 (API 31) and later require an explicit mutability flag. Request code 0 with
        // UPDATE_CURRENT replaces any earlier pending intent for the same activity.
        PendingIntent pendingActivityIntent = PendingIntent.getActivity(context, 0, activityIntent,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_MUTABLE |
                        PendingIntent.FLAG_UPDATE_CURRENT :
                        PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = NotificationChannels.createLowPriorityBuilder(context);
        final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);

        builder.setLargeIcon(largeIcon);

        builder.setSmallIcon(R.drawable.ic_notification_status_100);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentIntent(pendingActivityIntent);
        // It is not auto-cancelled and is marked ongoing, so the user cannot swipe it away and it
        // stays until the app cancels it.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setCategory(Notification.CATEGORY_REMINDER);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setVisibility(1);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(text);
        builder.setStyle(bigStyle);

        return builder.build();
    }
}
