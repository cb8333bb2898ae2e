package ru.meldator.vipnetcomm.push_notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import dependency.VariableCache;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import broadcast.BroadcastRegistry;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import topic.SubscribeTopic;

import ru.meldator.vipnetcomm.push_notifications.http.HttpClient;

import crash.CrashHandlerSetting;

public class PushNotificationClient {
	public static String applicationId;
	public static String serverIp;
	public static int id;

	private static final Logger L = LoggerFactory.getLogger(PushNotificationClient.class);

	private final HttpClient client;
	private static final List<PushNotificationListenerWrapper> listeners = new ArrayList<>();

	public PushNotificationClient(Context context, int caltalioId, String serverIp) {
		PushNotificationClient.id = caltalioId;
		PushNotificationClient.serverIp = serverIp;
		PushNotificationClient.applicationId = context.getPackageName();
		client = new HttpClient(caltalioId, serverIp, applicationId);
	}

	public static void registerListener(Context context, PushNotificationListener listener) {
		PushNotificationListenerWrapper wrapper = new PushNotificationListenerWrapper(listener);
		registerReceiver(BroadcastRegistry.getInstance(context), new IntentFilter(MessagingService.getPUSH_INTENT_ACTION()), wrapper);
		listeners.add(wrapper);
	}

	private static void registerReceiver(BroadcastRegistry registry, IntentFilter filter, PushNotificationListenerWrapper receiver) {
		synchronized (registry.receiversByReceiver) {
			BroadcastRegistry.Record entry = new BroadcastRegistry.Record(filter, receiver);
			ArrayList<BroadcastRegistry.Record> filters = registry.receiversByReceiver.get(receiver);
			if (filters == null) {
				filters = new ArrayList<>(1);
				registry.receiversByReceiver.put(receiver, filters);
			}
			filters.add(entry);

			for (int i=0; i<filter.countActions(); i++) {
				String action = filter.getAction(i);
				ArrayList<BroadcastRegistry.Record> entries = registry.receiversByAction.get(action);
				if (entries == null) {
					entries = new ArrayList<>(1);
					registry.receiversByAction.put(action, entries);
				}
				entries.add(entry);
			}
		}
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
			unregisterReceiver(BroadcastRegistry.getInstance(context), wrapper);
			listeners.remove(wrapper);
		}
	}

	private static void unregisterReceiver(BroadcastRegistry registry, PushNotificationListenerWrapper receiver) {
		synchronized (registry.receiversByReceiver) {
			ArrayList<BroadcastRegistry.Record> filters = registry.receiversByReceiver.remove(receiver);
			if (filters == null) {
				return;
			}
			for (int i=filters.size()-1; i>=0; i--) {
				BroadcastRegistry.Record filter = filters.get(i);
				filter.dead = true;
				for (int j=0; j<filter.filter.countActions(); j++) {
					String action = filter.filter.getAction(j);
					ArrayList<BroadcastRegistry.Record> entries = registry.receiversByAction.get(action);
					if (entries != null) {
						for (int k=entries.size()-1; k>=0; k--) {
							BroadcastRegistry.Record entry = entries.get(k);
							if (entry.receiver == receiver) {
								entry.dead = true;
								entries.remove(k);
							}
						}
						if (entries.size() <= 0) {
							registry.receiversByAction.remove(action);
						}
					}
				}
			}
		}
	}

	public void close() {
		FirebaseMessaging.c().h.o(new CrashHandlerSetting("call", 0));
		FirebaseMessaging.c().h.o(new CrashHandlerSetting("message", 0));
	}

	public void register() {
		String token = FirebaseInstanceId.getInstance(VariableCache.getContext()).g();
		L.debug("Got token from firebase");
		client.register(token);

		FirebaseMessaging.c().h.o(new SubscribeTopic("call"));
		FirebaseMessaging.c().h.o(new SubscribeTopic("message"));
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
			if (body == null) {
				body = "null";
			}
			String title = intent.getStringExtra("title");
			if (title == null) {
				title = "null";
			}
			ConnectPushNotifier.INSTANCE.notifyPushReceived(context, title, body);
			listener.onPushReceived(context, body);
		}
	}
}
