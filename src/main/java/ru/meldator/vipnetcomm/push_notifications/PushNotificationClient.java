/*
 * Connects the app to a push-notification server and to Firebase messaging, and passes pushes that
 * arrive as local broadcasts on to app listeners. The constructor stores the id, server IP and
 * package name in static fields and builds the HttpClient that does the HTTP calls. register sends
 * the Firebase token to the server and then subscribes to the "call" and "message" topics; close
 * drops those topics. Listeners are static and independent of any instance: each is wrapped in a
 * BroadcastReceiver on the LocalBroadcastManager.
 */
package ru.meldator.vipnetcomm.push_notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetcomm.push_notifications.http.HttpClient;

public class PushNotificationClient {
	/**
	 * These statics are overwritten by every constructor call, so they hold the values of the most
	 * recently built client.
	 */
	public static String applicationId;
	public static String serverIp;
	public static int id;

	private static final Logger L = LoggerFactory.getLogger(PushNotificationClient.class);

	private final HttpClient client;
	/**
	 * Keeps each wrapper so unregisterListener can find the receiver that was registered for a
	 * listener; shared by all instances.
	 */
	private static final List<PushNotificationListenerWrapper> listeners = new ArrayList<>();

	public PushNotificationClient(Context context, int caltalioId, String serverIp) {
		PushNotificationClient.id = caltalioId;
		PushNotificationClient.serverIp = serverIp;
		PushNotificationClient.applicationId = context.getPackageName();
		client = new HttpClient(caltalioId, serverIp, applicationId);
	}

	/**
	 * Registering the same listener twice adds two wrappers, and each unregister call removes only
	 * the first match.
	 */
	public static void registerListener(Context context, PushNotificationListener listener) {
		PushNotificationListenerWrapper wrapper = new PushNotificationListenerWrapper(listener);
		registerReceiver(LocalBroadcastManager.getInstance(context), new IntentFilter(MessagingService.getPUSH_INTENT_ACTION()), wrapper);
		listeners.add(wrapper);
	}

	private static void registerReceiver(LocalBroadcastManager registry, IntentFilter filter, PushNotificationListenerWrapper receiver) {
		registry.registerReceiver(receiver, filter);
	}

	public static void unregisterListener(Context context, PushNotificationListener listener) {
		PushNotificationListenerWrapper wrapper = null;
		for (PushNotificationListenerWrapper w : listeners) {
			if (w.listener.equals(listener)) {
				wrapper = w;
				break;
			}
		}
		if (wrapper != null) {
			unregisterReceiver(LocalBroadcastManager.getInstance(context), wrapper);
			listeners.remove(wrapper);
		}
	}

	private static void unregisterReceiver(LocalBroadcastManager registry, PushNotificationListenerWrapper receiver) {
		registry.unregisterReceiver(receiver);
	}

	/**
	 * Undoes only the topic subscriptions made by register; broadcast listeners stay registered.
	 */
	public void close() {
		FirebaseMessaging.getInstance().unsubscribeFromTopic("call");
		FirebaseMessaging.getInstance().unsubscribeFromTopic("message");
	}

	public void register() {
		String token = FirebaseInstanceId.getInstance().getToken();
		L.debug("Got token from firebase");
		// This blocks until the HTTP client is built and the request completes; if it throws, the
		// topic subscriptions below are not made.
		client.register(token);

		FirebaseMessaging.getInstance().subscribeToTopic("call");
		FirebaseMessaging.getInstance().subscribeToTopic("message");
	}

	public void sendCallNotification(int toCaltalioId, String body) {
		client.sendCallNotification(toCaltalioId, body);
	}

	public void sendMessageNotification(int toCaltalioId, String body) {
		client.sendMessageNotification(toCaltalioId, body);
	}

	public static class PushNotificationListenerWrapper extends BroadcastReceiver {
		private final PushNotificationListener listener;

		public PushNotificationListenerWrapper(PushNotificationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String body = intent.getStringExtra("body");
			// Missing extras become the literal text "null", so the notifier and the listener
			// never get a null string.
			if (body == null) {
				body = "null";
			}
			String title = intent.getStringExtra("title");
			if (title == null) {
				title = "null";
			}
			// The notifier is called first and gets the title; the listener gets only the body.
			ConnectPushNotifier.INSTANCE.notifyPushReceived(context, title, body);
			listener.onPushReceived(context, body);
		}
	}
}
