/*
 * Adds bearer-token authentication to an OkHttp client through an interceptor that sets the same
 * Authorization and Accept headers on each request passing through the client.
 */
package ru.meldator.vipnetandroidclient.roc.v2.auth;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BearerAuthorizationProvider implements AuthorizationProvider {

    private String token;

    public BearerAuthorizationProvider(String token) {
        this.token = token;
    }

    @Override
    public void addAuthorization(OkHttpClient.Builder builder) {
        // The header text is fixed at registration time, so a client built with this provider
        // keeps sending this token for its whole life.
        final String authorization = String.format("Bearer %s", token);
        builder.addInterceptor(chain -> {
            final Request original = chain.request();

            Request.Builder builder1 = original.newBuilder();

            builder1.header("Authorization", authorization);
            // Requests also declare that they expect JSON responses, matching what the Basic
            // provider sends.
            builder1.header("Accept", "application/json");
            builder1.method(original.method(), original.body());

            final Request request = builder1.build();
            return chain.proceed(request);
        });
    }
}
