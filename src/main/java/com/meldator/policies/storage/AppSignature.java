package com.meldator.policies.storage;

/**
 * A row of the AppSignature table: an application signing certificate and the list (white or
 * black) it belongs to.
 */
public class AppSignature {
    public int uid;
    public String certificate = "";
    public String listType = "";

    public AppSignature() {
    }

    public AppSignature(int uid, String certificate, String listType) {
        this.uid = uid;
        this.certificate = certificate;
        this.listType = listType;
    }
}
