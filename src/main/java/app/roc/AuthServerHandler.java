/*
 * Handles two steps of the ROC flow for the RocFlowController it holds. As the consumer subscribed
 * in requestAuthServer, it takes the auth server address, builds a fresh AuthorizationService on
 * the controller's ConnectionFactory, wipes stored auth data and starts OpenID discovery, turning
 * failures into an error token status; it then releases the controller's auth-server subscription.
 * As a mapping function, it turns a RocResult into the DST download step through awaitDstInstall.
 * All state it touches lives on that controller.
 */
package app.roc;

import android.net.Uri;
import android.text.TextUtils;

import app.connection2.DispatchingCallback;
import dispatch.DiscoveryCallback;
import app.binaries.ResourceUtils;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.security.SecureRandom;
import java.util.Objects;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.connectivity.ConnectionBuilder;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;


public final class AuthServerHandler implements Consumer, Function {
    public final RocFlowController controller;

    public AuthServerHandler(RocFlowController rocFlowController) {
        this.controller = rocFlowController;
    }

    @Override
    public final void accept(Object obj) {
        RocFlowController rocFlowController = this.controller;
        // The value is the address emitted by RollOutCenterApi.getAuthServer; an empty or null
        // string takes the error branch.
        String str = (String) obj;
        Objects.requireNonNull(rocFlowController);
        ConnectionFactory.TokenCallback.TokenStatus tokenStatus = ConnectionFactory.TokenCallback.TokenStatus.ERROR;
        if (TextUtils.isEmpty(str)) {
            RocFlowController.log.error("Got empty auth server");
            // No discovery is attempted; the error status goes straight to handleOAuthResult,
            // which ignores it unless the login page is current.
            rocFlowController.handleOAuthResult(tokenStatus);
        } else {
            ConnectionFactory connectionFactory = rocFlowController.authManager;
            DstActivity dstActivity = rocFlowController.dstActivity;
            Objects.requireNonNull(dstActivity);
            DispatchingCallback dispatchingCallback = new DispatchingCallback(dstActivity, 8);
            BadDstResultsListener badDstResultsListener = new BadDstResultsListener(rocFlowController);
            Objects.requireNonNull(connectionFactory);
            ConnectionFactory.LOG.debug("OAuth request");
            ConnectionBuilder createConnectionBuilder = connectionFactory.createConnectionBuilder();
            AppAuthConfiguration appAuthConfig = new AppAuthConfiguration.Builder().setConnectionBuilder(createConnectionBuilder).build();
            // Each auth server value replaces any earlier AuthorizationService, built with the
            // factory's connection builder.
            connectionFactory.authService = new AuthorizationService(connectionFactory.appContext, appAuthConfig);
            // Stored auth data is cleared before discovery starts, so each sign-in begins without
            // earlier auth data.
            connectionFactory.prefs.clearAuthData();
            if (connectionFactory.settings.isIgnoreRocSsl()) {
                try {
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, new X509TrustManager[]{new TrustAllManager()}, new SecureRandom());
                } catch (Exception e) {
                    ConnectionFactory.LOG.error("Cannot create ConnectionBuilder", e);
                }
            }
            try {
                // Two path segments are appended to the address: a server S becomes
                // S/.well-known/openid-configuration.
                Uri build = Uri.parse(str).buildUpon().appendPath(".well-known").appendPath("openid-configuration").build();
                DiscoveryCallback discoveryCallback = new DiscoveryCallback(connectionFactory, badDstResultsListener, dispatchingCallback);
                ConnectionBuilder createConnectionBuilder2 = connectionFactory.createConnectionBuilder();
                Objects.requireNonNull(build, "openIDConnectDiscoveryUri cannot be null");
                // fetchFromUrl works asynchronously and reports to discoveryCallback, so leaving
                // this try only means the request was started.
                AuthorizationServiceConfiguration.fetchFromUrl(build, discoveryCallback, createConnectionBuilder2);
            } catch (Exception e2) {
                ConnectionFactory.LOG.error("Exception while performing OAuth request: ", e2);
                // Synchronous failures while building the URL or starting the fetch are reported
                // to the listener as an error status.
                badDstResultsListener.onTokenStatus(tokenStatus);
            }
        }
        // Runs on both branches: once the auth-server value is handled, the subscription is
        // released and the field cleared so setPage does not dispose it again.
        ResourceUtils.close(rocFlowController.authServerSubscription);
        rocFlowController.authServerSubscription = null;
    }

    @Override
    public final Object apply(Object obj) {
        RocFlowController rocFlowController = this.controller;
        RocResult rocResult = (RocResult) obj;
        Objects.requireNonNull(rocFlowController);
        // The target is the temp DST path; it stays on the controller so clearDst can delete the
        // file later.
        rocFlowController.dstFile = new File(rocFlowController.rocService.getTempDstPath());
        // The loadDst argument is built before awaitDstInstall checks anything, so requireSession
        // runs first and throws IllegalStateException without a server or session. With 2 as the
        // threshold, a stored DST state above 2 skips the download and yields SUCCESS.
        return rocFlowController.awaitDstInstall(rocResult, 2, rocFlowController.api.loadDst(rocFlowController.requireSession(), rocFlowController.dstFile));
    }
}
