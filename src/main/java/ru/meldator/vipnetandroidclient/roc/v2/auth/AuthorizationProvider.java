/*
 * Defines the single hook through which an authentication scheme installs itself on an OkHttp
 * client builder before the client is built.
 */
package ru.meldator.vipnetandroidclient.roc.v2.auth;

import okhttp3.OkHttpClient;

public interface AuthorizationProvider {
    /**
     * Implementations add their behaviour to the builder, so this must be called before
     * builder.build(); clients built earlier are unaffected.
     */
    void addAuthorization(OkHttpClient.Builder builder);
}
