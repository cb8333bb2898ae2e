package ru.meldator.vipnetcomm.push_notifications;

import android.content.Context;

/**
 * Gets the body of each push notification received while registered with
 * PushNotificationClient.registerListener.
 */
public interface PushNotificationListener {
	void onPushReceived(Context context, String body);
}
