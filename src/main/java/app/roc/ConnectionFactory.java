/*
 * Builds the AppAuth ConnectionBuilder for the ROC server's OAuth requests and declares the
 * callback types for token status and authorization intents. By default it returns the library's
 * default builder. When the isIgnoreRocSsl flag is set, it instead returns a ResultHandler in mode
 * 0 wrapping an SSLContext built on PermissiveTrustManager. That handler's openConnection applies
 * the context to HTTPS connections.
 */
package app.roc;

import android.content.Context;

import app.settings2.FeatureFlags;

import net.openid.appauth.AuthorizationService;
import net.openid.appauth.connectivity.ConnectionBuilder;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;

public final class ConnectionFactory {

    public static final Logger LOG = LoggerFactory.getLogger(ConnectionFactory.class);

    public FeatureFlags settings;
    public final Context appContext;
    public AuthorizationService authService;
    public RocPrefs prefs;
    /** Where the OAuth tokens of the ROC server are kept (the ROC preferences). */
    public RocPrefs securityPrefs;

    /**
     * Only the application context is kept, so the factory holds no activity. Both prefs fields
     * refer to the same RocPrefs object.
     */
    public ConnectionFactory(Context context, FeatureFlags settings, RocPrefs rocPrefs) {
        this.settings = settings;
        this.appContext = context.getApplicationContext();
        this.prefs = rocPrefs;
        this.securityPrefs = rocPrefs;
    }

    /**
     * If the SSL context cannot be built, the exception is logged and the default builder chosen
     * on the first line is returned, so the caller still gets a builder.
     */
    public final ConnectionBuilder createConnectionBuilder() {
        ConnectionBuilder connectionBuilder = DefaultConnectionBuilder.INSTANCE;
        if (settings.isIgnoreRocSsl()) {
            try {
                SSLContext sslContext = SSLContext.getInstance("SSL");
                X509TrustManager[] trustManagers = new X509TrustManager[]{new PermissiveTrustManager()};
                sslContext.init(null, trustManagers, new SecureRandom());
                connectionBuilder = new ResultHandler(sslContext, 0);
            } catch (Exception e) {
                LOG.error("Cannot create ConnectionBuilder", e);
            }
        }

        return connectionBuilder;
    }

    public interface TokenCallback {

        void onTokenStatus(TokenStatus status);

        enum TokenStatus {
            DONE,
            OBTAINING_TOKEN,
            ERROR,
            NO_BROWSER_ERROR
        }
    }

    public interface Listener {
        /** Starts the browser intent of the OAuth authorization request, for a result. */
        void onAuthIntent(android.content.Intent intent);
    }
}
