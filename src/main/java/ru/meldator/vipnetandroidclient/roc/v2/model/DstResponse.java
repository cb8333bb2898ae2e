/*
 * Holds a request id and a password parsed from JSON by fromJson, with plain accessors for both.
 */
package ru.meldator.vipnetandroidclient.roc.v2.model;

import com.google.gson.GsonBuilder;

import com.google.gson.annotations.Expose;

public class DstResponse {

    @Expose
    private String requestId;

    @Expose
    private String password;

    public static DstResponse fromJson(String json) {
        // A default GsonBuilder matches JSON keys to field names as written, so "requestId" and
        // "password" fill the fields; keys not present leave them null.
        return new GsonBuilder().create().fromJson(json, DstResponse.class);
    }

    public String getPassword() {
        return password;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

}
