/*
 * Gson-mapped response naming the authentication servers and the tenant; fromJson parses a JSON
 * string into it and the getters return the server to use and a non-null tenant.
 */
package ru.meldator.vipnetandroidclient.roc.v2.model;

import com.google.gson.GsonBuilder;

import com.google.gson.annotations.SerializedName;

public class AuthServerResponse {

    /**
     * Filled from the hyphenated JSON key; stays null if the key is absent.
     */
    @SerializedName("authentication-service")
    private String[] authServers;
    @SerializedName("tenant")
    private String tenant;


    /**
     * Returns only the first listed server, so the parsed JSON must have contained at least one
     * entry in "authentication-service".
     */
    public String getAuthServer() {
        return authServers[0];
    }

    public String getTenant() {
        // A missing tenant is reported as an empty string so callers never need a null check.
        return tenant == null ? "" : tenant;
    }

    public static AuthServerResponse fromJson(String json) {
        return new GsonBuilder().create().fromJson(json, AuthServerResponse.class);
    }
}
