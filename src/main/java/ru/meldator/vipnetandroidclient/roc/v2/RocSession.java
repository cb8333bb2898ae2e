/*
 * Wraps one Roll-out Center server's REST API. The constructor builds a single OkHttp client and a
 * Retrofit proxy of RollOutCenterRestApi, and each request method returns that proxy's Single
 * unchanged. Redirects are not followed, so a 302 reaches the caller together with its Location
 * header. Bearer authorization is attached only when the token is non-empty, and every field is
 * fixed once the constructor returns.
 */
package ru.meldator.vipnetandroidclient.roc.v2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import io.reactivex.rxjava3.core.Single;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.meldator.vipnetandroidclient.roc.v2.auth.BearerAuthorizationProvider;
import ru.meldator.vipnetandroidclient.roc.v2.model.Device;

/**
 * The Roll-out Center REST API of one server, over Retrofit and OkHttp, with bearer
 * authorization when a token is known.
 */
public class RocSession {
    private final String server;
    private final String authToken;
    private final RollOutCenterRestApi api;

    /**
     * @param server    ROC server address; "https://" is added when no scheme is given
     * @param authToken bearer token, or null/empty for none
     * @param ignoreSsl accept any server certificate (the debug setting "ignore ROC SSL")
     */
    public RocSession(String server, String authToken, boolean ignoreSsl) throws Exception {
        this.server = server;
        this.authToken = authToken;
        // the DST status answers 302 with the download location, which the poll reads itself
        OkHttpClient.Builder http = new OkHttpClient.Builder().followRedirects(false);
        // TextUtils.isEmpty is true for both null and "", so either value leaves the client
        // without the bearer provider.
        if (!TextUtils.isEmpty(authToken)) {
            new BearerAuthorizationProvider(authToken).addAuthorization(http);
        }
        if (ignoreSsl) {
            // With ignoreSsl set, the TLS context uses TrustAllManager, whose check methods return
            // without throwing for any chain, and the hostname verifier returns true for every
            // name.
            X509TrustManager trustAll = new TrustAllManager();
            // SSLContext.getInstance and init throw the checked NoSuchAlgorithmException and
            // KeyManagementException, which is one reason the constructor declares Exception.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            http.sslSocketFactory(sslContext.getSocketFactory(), trustAll);
            http.hostnameVerifier((hostname, session) -> true);
        }
        String baseUrl = server.contains("://") ? server : "https://" + server;
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(http.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(RollOutCenterRestApi.class);
    }

    public String getServer() {
        return server;
    }

    public String getAuthToken() {
        return authToken;
    }

    public Single<Response<ResponseBody>> getAuthServer() {
        return api.getAuthServer();
    }

    public Single<Response<ResponseBody>> requestDst() {
        // Device.createDefault() is called on every requestDst, so no device object is kept
        // between requests.
        return api.requestDst(Device.createDefault());
    }

    public Single<Response<ResponseBody>> getDstStatus(String requestId) {
        return api.getDstStatus(requestId);
    }

    public Single<Response<ResponseBody>> downloadDst(String location) {
        return api.downloadDst(location);
    }

    @SuppressLint("CustomX509TrustManager")
    private static final class TrustAllManager implements X509TrustManager {
        @SuppressLint("TrustAllX509TrustManager")
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @SuppressLint("TrustAllX509TrustManager")
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array rather than null.
            return new X509Certificate[0];
        }
    }
}
