/*
 * Builds the ongoing notification that lists available software updates from a package group and
 * opens the upgrade management UI through the upgrade service when tapped. build checks the
 * parameter type and returns null for an empty group. Otherwise it makes one expanded line per
 * package plus a collapsed summary, and raises the alert level when the group is forced.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import java.util.List;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.services.UpgradeSoftService;

import app.update.UpdatePackage;

/**
 * Notification for display upgrade management UI
 */
public final class UpgradeSoftNotification implements
        NotificationFactory<UpdatePackage.PackageGroup> {
    @Override
    public final <T> Notification build(Context context, T parameter) {
        // A null parameter throws NullPointerException from getClass before this check runs.
        if (!UpdatePackage.PackageGroup.class.isAssignableFrom(parameter.getClass())) {
            throw new IllegalArgumentException("Bad parameter: " + parameter);
        }

        UpdatePackage.PackageGroup packages = (UpdatePackage.PackageGroup) parameter;
        List<UpdatePackage> updates = packages.packages;
        int numberOfUpdates = updates.size();

        if (numberOfUpdates == 0) {
            // Callers must handle null, since no notification is built for an empty group.
            return null;
        } else {
            String resultText;
            final String title = context.getResources().getQuantityString(
                    R.plurals.upgrade_soft_number_title, numberOfUpdates, numberOfUpdates);
            StringBuilder shortTextBuilder = new StringBuilder();
            NotificationCompat.InboxStyle bigTextBuilder = new NotificationCompat.InboxStyle();
            String lastVersionMessage = "";

            for (UpdatePackage updatePackage : updates) {
                if (shortTextBuilder.length() > 0) {
                    shortTextBuilder.append(", ");

                }
                // Each line reads name, version and a period. The localized current-version label
                // and the installed version are appended only when the installed version is valid.
                lastVersionMessage = String.format("%s %s.", updatePackage.productName,
                        updatePackage.productVersion);
                if (updatePackage.installedVersion.valid) {
                    lastVersionMessage = String.format("%s %s %s",
                            lastVersionMessage,
                            context.getString(R.string.upgrade_soft_current_version),
                            updatePackage.installedVersion);
                }

                if (lastVersionMessage != null) {
                    bigTextBuilder.addLine(lastVersionMessage);
                }
                shortTextBuilder.append(updatePackage.productName);
            }

            // A single update shows its full line as the content text. Several updates show only
            // their names, so A 2.0 and B 3.1 collapse to "A, B".
            if (numberOfUpdates == 1) {
                resultText = new StringBuilder(String.valueOf(lastVersionMessage)).toString();
            } else {
                resultText = shortTextBuilder.toString();
            }

            final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher);
            Intent checkUpdateServiceIntent = UpgradeSoftService.
                    Companion.startServiceAction(context, "UpgradeSoftService.SHOW_UPGRADES_ACTION");
            int smallIconColor = context.getResources().getColor(R.color.notification_icon,
                    null);
            NotificationCompat.Builder builder = NotificationChannels.createHighPriorityBuilder(
                    context);
            builder.setSmallIcon(R.drawable.ic_notification_upgrade);
            builder.setLargeIcon(largeIcon);
            builder.setColor(smallIconColor);
            builder.setContentTitle(title);
            builder.setContentText(resultText);
            // CANCEL_CURRENT cancels any earlier pending intent with request code 0 before
            // creating this one, so taps on a notification built earlier no longer fire.
            builder.setContentIntent(PendingIntent.getService(context, 0, checkUpdateServiceIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setNumber(numberOfUpdates);
            builder.setStyle(bigTextBuilder);
            // Blinks the light in the icon color, 3000 ms on and 3000 ms off, on devices that
            // support it.
            builder.setLights(smallIconColor, 3000, 3000);

            // Forced groups get maximum priority and a vibration of 1000 ms after a 1000 ms delay.
            // On API 26 and later, the high channel's settings take over from these builder
            // values.
            if (packages.forced) {
                builder.setPriority(Notification.PRIORITY_MAX);
                long[] vibrate = {1000, 1000};
                builder.setVibrate(vibrate);
            }
            return builder.build();
        }
    }
}
