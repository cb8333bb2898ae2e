/*
 * Describes the client device as a hardware id plus an OS type string; createDefault builds the
 * instance for this device, and the setters allow a Device to be filled field by field.
 */
package ru.meldator.vipnetandroidclient.roc.v2.model;

import app.core.DeviceIdHolder;

public class Device {
    private String hwid;
    private String ostype;

    /**
     * Takes the hardware id from the application's device-id holder and marks the OS type as the
     * fixed "client-android".
     */
    public static Device createDefault() {
        final Device device = new Device();
        device.hwid = DeviceIdHolder.getDeviceId();
        device.ostype = "client-android";
        return device;
    }

    public Device() {
    }

    public String getHwid() {
        return hwid;
    }

    public String getOstype() {
        return ostype;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    @Override
    public String toString() {
        // For example, ostype "client-android" and hwid "abc" give "ostype: client-android, hwid:
        // abc".
        return String.format("ostype: %s, hwid: %s", ostype, hwid);
    }
}
