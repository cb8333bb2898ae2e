package ru.meldator.vipnetandroidclient.roc.v2.model;

import app.json.JsonParser;

import app.annotations.JsonName;

public class AuthServerResponse {

    @JsonName("authentication-service")
    private String[] authServers;
    @JsonName("tenant")
    private String tenant;


    /**
     * Returns only the first listed server. Throws if the array is null or empty.
     */
    public String getAuthServer() {
        return authServers[0];
    }

    public String getTenant() {
        // A missing tenant is returned as an empty string, never null.
        return tenant == null ? "" : tenant;
    }

    public static AuthServerResponse fromJson(String json) {
        return new JsonParser().create().fromJson(json, AuthServerResponse.class);
    }
}
