package dispatch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

import app.roc.ConnectionFactory;

/**
 * Answer of the OpenID discovery of the ROC auth server (AuthServerHandler): builds the
 * authorization request from the fetched configuration and hands the browser intent to the
 * activity through the listener. Failures reach the token callback as ERROR, a missing browser as
 * NO_BROWSER_ERROR.
 */
public final class DiscoveryCallback implements AuthorizationServiceConfiguration.RetrieveConfigurationCallback {
    /** The client this app signs in as, and where the auth server sends the browser back. */
    public static final String CLIENT_ID = "ru.meldator.vipnetandroidclient";
    public static final String REDIRECT_URI = "ru.meldator.vipnetandroidclient:/oauth2redirect";

    public final ConnectionFactory factory;
    public final ConnectionFactory.TokenCallback tokenCallback;
    public final ConnectionFactory.Listener listener;

    public DiscoveryCallback(ConnectionFactory factory, ConnectionFactory.TokenCallback tokenCallback,
                             ConnectionFactory.Listener listener) {
        this.factory = factory;
        this.tokenCallback = tokenCallback;
        this.listener = listener;
    }

    @Override
    public final void onFetchConfigurationCompleted(AuthorizationServiceConfiguration configuration,
                                                    AuthorizationException exception) {
        if (configuration == null || exception != null) {
            ConnectionFactory.LOG.error("Failed to fetch OpenID configuration: ", exception);
            tokenCallback.onTokenStatus(ConnectionFactory.TokenCallback.TokenStatus.ERROR);
            return;
        }
        try {
            AuthorizationRequest request = new AuthorizationRequest.Builder(configuration, CLIENT_ID,
                    ResponseTypeValues.CODE, Uri.parse(REDIRECT_URI)).setScope("openid").build();
            Intent intent = factory.authService.getAuthorizationRequestIntent(request);
            listener.onAuthIntent(intent);
        } catch (ActivityNotFoundException e) {
            ConnectionFactory.LOG.error("No browser for the OAuth request: ", e);
            tokenCallback.onTokenStatus(ConnectionFactory.TokenCallback.TokenStatus.NO_BROWSER_ERROR);
        } catch (Exception e) {
            ConnectionFactory.LOG.error("Exception while performing OAuth request: ", e);
            tokenCallback.onTokenStatus(ConnectionFactory.TokenCallback.TokenStatus.ERROR);
        }
    }
}
