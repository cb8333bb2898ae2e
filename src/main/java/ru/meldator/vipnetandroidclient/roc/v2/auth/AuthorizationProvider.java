package ru.meldator.vipnetandroidclient.roc.v2.auth;

import app.http.HttpClient;

/**
 * Implementations attach credentials by registering an interceptor on the given builder.
 */
public interface AuthorizationProvider {
    void addAuthorization(HttpClient.Builder builder);
}
