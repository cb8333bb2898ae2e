/*
 * Adds HTTP Basic authentication to an OkHttp client by registering an interceptor that stamps
 * every outgoing request with a precomputed Authorization header and a JSON Accept header. The
 * credentials are encoded once, when addAuthorization runs, and the interceptor reuses that string
 * for every request.
 */
package ru.meldator.vipnetandroidclient.roc.v2.auth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BasicAuthorizationProvider implements AuthorizationProvider {

    private String username;
    private String password;

    public BasicAuthorizationProvider(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public void addAuthorization(OkHttpClient.Builder builder) {
        // Joins the credentials as "username:password", takes the UTF-8 bytes and Base64-encodes
        // them without line breaks, since a wrapped value would split the header; for "u" and "p"
        // the header is "Basic dTpw".
        final String authorization = String.format("Basic %s",
                Base64.encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        builder.addInterceptor(chain -> {
            final Request original = chain.request();

            Request.Builder builder1 = original.newBuilder();

            // header() replaces any existing value of the same name rather than appending, so each
            // request carries exactly one Authorization and one Accept header.
            builder1.header("Authorization", authorization);
            builder1.header("Accept", "application/json");
            builder1.method(original.method(), original.body());

            final Request request = builder1.build();
            return chain.proceed(request);
        });
    }
}
