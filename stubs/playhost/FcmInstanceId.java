package playhost;

import com.google.firebase.FirebaseApp;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.UUID;
import java.util.concurrent.Executor;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Firebase's instance id service (firebase-iid), which needs Google Play services and Google's FCM
 * registration servers: neither is rebuilt. A Robolectric shadow named in robolectric.properties, so the app's own
 * FirebaseInstanceId.getInstance().getToken() stays: one instance per process, with no FirebaseApp behind it, and
 * a registration token of its own, kept for the process as FCM keeps one per installation.
 */
@Implements(FirebaseInstanceId.class)
public class FcmInstanceId {
    private static FirebaseInstanceId instance;
    private static final String token = "host-fcm-" + UUID.randomUUID();

    @Implementation
    protected void __constructor__(FirebaseApp app, @ClassName("com.google.firebase.iid.Metadata") Object metadata,
            Executor tasks, Executor fileIo, Provider<UserAgentPublisher> userAgent, Provider<HeartBeatInfo> heartBeat,
            FirebaseInstallationsApi installations) {
    }

    @Implementation
    protected static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            try {
                java.lang.reflect.Constructor<FirebaseInstanceId> c = FirebaseInstanceId.class.getDeclaredConstructor(FirebaseApp.class,
                        Class.forName("com.google.firebase.iid.Metadata"), Executor.class, Executor.class, Provider.class,
                        Provider.class, FirebaseInstallationsApi.class);
                c.setAccessible(true);
                instance = c.newInstance(null, null, null, null, null, null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    @Implementation
    protected String getToken() {
        return token;
    }
}
