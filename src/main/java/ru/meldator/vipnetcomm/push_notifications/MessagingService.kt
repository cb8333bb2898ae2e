package ru.meldator.vipnetcomm.push_notifications

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.slf4j.LoggerFactory

/**
 * Receives the FCM messages and hands each one to the registered listeners as a local broadcast
 * with the extras "title" and "body".
 */
class MessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val title: String? = remoteMessage.data["title"]
        val body: String? = remoteMessage.data["body"]
        L.debug("Push received from {}", remoteMessage.from)
        val intent = Intent(PUSH_INTENT_ACTION)
            .putExtra("title", title)
            .putExtra("body", body)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onNewToken(token: String) {
        L.debug("New FCM token")
    }

    companion object {
        private val L = LoggerFactory.getLogger(MessagingService::class.java)

        /** Action of the local broadcast that carries a received push. */
        @JvmStatic
        val PUSH_INTENT_ACTION = "ru.meldator.vipnetcomm.push_notifications.PUSH_RECEIVED"
    }
}
