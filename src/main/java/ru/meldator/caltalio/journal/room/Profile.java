/*
 * Holds one snapshot of a client's build, node, device and license details. ProfileDao_Impl stores
 * it as a row, and Gson serializes the fields marked @Expose. A profile is filled either through
 * the full or copy constructor, or through the empty constructor plus setters. uid is the database
 * key and is never copied, printed or compared. toString renders every described field as
 * "name[value] ", while diff treats this profile as the old side and another as the new side,
 * naming only the fields that changed. Both dates pass through DateConverter.dateToTimestamp
 * first, so they are shown and matched by their converted string form.
 */
package ru.meldator.caltalio.journal.room;

import java.util.Date;

import com.google.gson.annotations.Expose;

public class Profile {
    private int uid;
    @Expose
    private String assemblyType;
    @Expose
    private String nodeID;
    @Expose
    private String nodeName;
    @Expose
    private String clientVersion;
    @Expose
    private String connectVersion;
    @Expose
    private String platform;
    @Expose
    private String os;
    @Expose
    private String device;
    @Expose
    private String deviceID;
    @Expose
    private Date dstDate;
    @Expose
    private Date licenseDate;

    public Profile() {
    }

    /**
     * uid stays 0 here, and ProfileDao_Impl binds 0 through nullif(?, 0), so a profile made this
     * way is inserted with a NULL key rather than key 0. The parameter order differs from the
     * field order, so check positions when calling.
     */
    public Profile(String assemblyType, String clientVersion, String nodeID, String nodeName, Date dstDate, Date licenseDate, String device, String deviceID, String platform, String os, String connectVersion) {
        this.assemblyType = assemblyType;
        this.clientVersion = clientVersion;
        this.nodeID = nodeID;
        this.nodeName = nodeName;
        this.dstDate = dstDate;
        this.licenseDate = licenseDate;
        this.device = device;
        this.deviceID = deviceID;
        this.platform = platform;
        this.os = os;
        this.connectVersion = connectVersion;
    }

    /**
     * Copies every field except uid, which stays 0, so the copy is bound with a NULL key on insert
     * instead of reusing the source's key. The two Date objects are shared with the source, not
     * cloned, so mutating one changes both profiles; a null argument throws NullPointerException.
     */
    public Profile(Profile profile) {
        assemblyType = profile.assemblyType;
        clientVersion = profile.clientVersion;
        nodeID = profile.nodeID;
        nodeName = profile.nodeName;
        dstDate = profile.dstDate;
        licenseDate = profile.licenseDate;
        device = profile.device;
        deviceID = profile.deviceID;
        platform = profile.platform;
        os = profile.os;
        connectVersion = profile.connectVersion;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAssemblyType() {
        return assemblyType;
    }

    public String getNodeID() {
        return nodeID;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getConnectVersion() {
        return connectVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOs() {
        return os;
    }

    public String getDevice() {
        return device;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setAssemblyType(String assemblyType) {
        this.assemblyType = assemblyType;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setConnectVersion(String connectVersion) {
        this.connectVersion = connectVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public Date getDstDate() {
        return dstDate;
    }

    public void setDstDate(Date dstDate) {
        this.dstDate = dstDate;
    }

    public Date getLicenseDate() {
        return licenseDate;
    }

    public void setLicenseDate(Date licenseDate) {
        this.licenseDate = licenseDate;
    }

    /**
     * Appends "name[value] " with a trailing space; StringBuilder.append(Object) writes a null
     * value as "null", so a missing field still appears, e.g. os null gives "os[null] ".
     */
    private static <Type> void add(StringBuilder builder, Type source, String name) {
        builder.append(name).append("[").append(source).append("] ");
    }

    /**
     * The reference check skips identical objects and the both-null case; after it, a null old
     * value is always reported, and otherwise equals decides, which also reports a non-null old
     * against a null new. Example: nodeName "A" against "B" appends "nodeName[A to B] ", null
     * against "B" appends "nodeName[null to B] ".
     */
    private static <Type> void diff(StringBuilder builder, Type oldValue, Type newValue, String name) {
        if (oldValue == newValue) return;
        if (oldValue == null || !oldValue.equals(newValue)) {
            builder.append(name).append("[").append(oldValue).append(" to ").append(newValue).append("] ");
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        add(stringBuilder, assemblyType, "assemblyType");
        add(stringBuilder, clientVersion, "clientVersion");
        add(stringBuilder, nodeID, "nodeID");
        add(stringBuilder, nodeName, "nodeName");
        // Dates print in the converted string form, the same form ProfileDao_Impl binds into the
        // table, not in Date.toString form.
        add(stringBuilder, DateConverter.dateToTimestamp(dstDate), "dstDate");
        add(stringBuilder, DateConverter.dateToTimestamp(licenseDate), "licenseDate");
        add(stringBuilder, device, "device");
        add(stringBuilder, deviceID, "deviceID");
        add(stringBuilder, platform, "platform");
        add(stringBuilder, os, "os");
        add(stringBuilder, connectVersion, "connectVersion");

        return stringBuilder.toString();
    }

    // Lists the fields that differ from the given profile; null when nothing differs.
    public String diff(Profile profile) {
        StringBuilder stringBuilder = new StringBuilder();
        // profile must be non-null: its fields are read directly, so null throws
        // NullPointerException at this first comparison.
        diff(stringBuilder, assemblyType, profile.assemblyType, "assemblyType");
        diff(stringBuilder, clientVersion, profile.clientVersion, "clientVersion");
        diff(stringBuilder, nodeID, profile.nodeID, "nodeID");
        diff(stringBuilder, nodeName, profile.nodeName, "nodeName");
        // Dates are compared as converted strings, so two distinct Date objects that convert to
        // the same string count as equal; only what the string keeps is compared.
        diff(stringBuilder, DateConverter.dateToTimestamp(dstDate), DateConverter.dateToTimestamp(profile.dstDate), "dstDate");
        diff(stringBuilder, DateConverter.dateToTimestamp(licenseDate), DateConverter.dateToTimestamp(profile.licenseDate), "licenseDate");
        diff(stringBuilder, device, profile.device, "device");
        diff(stringBuilder, deviceID, profile.deviceID, "deviceID");
        diff(stringBuilder, platform, profile.platform, "platform");
        diff(stringBuilder, os, profile.os, "os");
        diff(stringBuilder, connectVersion, profile.connectVersion, "connectVersion");
        // Every reported field adds at least "name[ to ] ", so length 0 happens only when all
        // eleven compared fields matched.
        if (stringBuilder.length() == 0) {
            return null;
        } else {
            return stringBuilder.toString();
        }
    }
}
