/*
 * Builds, once at class load, the provider authority and the content URIs for the StatusInfo,
 * ClientStatusInfo and SoftwareUpdateInfo tables. ClientStatusService notifies the first two after
 * its writes.
 */
package app.status2;

import android.net.Uri;

import app.network.ResultCodes;

public final class UriContracts {
    public static final String AUTHORITY;
    public static final Uri STATUS_URI;
    public static final Uri SOFTWARE_UPDATE_URI;
    public static final Uri CLIENT_STATUS_URI;

    static {
        String authority = kotlin.jvm.internal.Intrinsics.stringPlus("ru.meldator.vipnetandroidclient", ".status_provider");
        // All three URIs share this prefix, and each is made by passing the prefix and a table
        // name to ResultCodes.buildUri.
        String contentUriPrefix = "content://" + authority + "/";
        Uri statusUri = ResultCodes.buildUri(contentUriPrefix, "StatusInfo", "parse(contentUriPrefix +…les.StatusInfoTable.name)");
        Uri clientStatusUri = ResultCodes.buildUri(contentUriPrefix, "ClientStatusInfo", "parse(contentUriPrefix +…ientStatusInfoTable.name)");
        Uri softwareUpdateUri = ResultCodes.buildUri(contentUriPrefix, "SoftwareUpdateInfo", "parse(contentUriPrefix +…wareUpdateInfoTable.name)");
        AUTHORITY = authority;
        STATUS_URI = statusUri;
        SOFTWARE_UPDATE_URI = softwareUpdateUri;
        CLIENT_STATUS_URI = clientStatusUri;
    }
}
