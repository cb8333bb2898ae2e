package playhost;

import com.google.android.datatransport.TransportFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Firebase Cloud Messaging's client (firebase-messaging), whose topic subscriptions go to Google's
 * FCM servers through Google Play services: neither is rebuilt. A Robolectric shadow named in
 * robolectric.properties, so the app's FirebaseMessaging.getInstance() calls stay: one instance per process, with
 * no FirebaseApp behind it, that keeps the topics it is subscribed to.
 */
@Implements(FirebaseMessaging.class)
public class FcmMessaging {
    private static FirebaseMessaging instance;
    /** The topics this installation is subscribed to. */
    public static final Set<String> topics = ConcurrentHashMap.newKeySet();

    @Implementation
    protected void __constructor__(FirebaseApp app, FirebaseInstanceIdInternal iid, FirebaseInstallationsApi installations,
            TransportFactory transport, Subscriber subscriber, @ClassName("com.google.firebase.messaging.Metadata") Object metadata,
            @ClassName("com.google.firebase.messaging.GmsRpc") Object rpc, Executor tasks, Executor fileIo) {
    }

    @Implementation
    protected static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            try {
                java.lang.reflect.Constructor<FirebaseMessaging> c = FirebaseMessaging.class.getDeclaredConstructor(
                        FirebaseApp.class, FirebaseInstanceIdInternal.class, FirebaseInstallationsApi.class,
                        TransportFactory.class, Subscriber.class, Class.forName("com.google.firebase.messaging.Metadata"),
                        Class.forName("com.google.firebase.messaging.GmsRpc"), Executor.class, Executor.class);
                c.setAccessible(true);
                instance = c.newInstance(null, null, null, null, null, null, null, null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    @Implementation
    protected Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }
}
