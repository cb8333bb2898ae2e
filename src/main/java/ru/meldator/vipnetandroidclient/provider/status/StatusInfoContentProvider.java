/*
 * Serves client status rows to other applications from the Room StatusInfoDatabase. On the first
 * query the application graph injects infoProvider, whose database supplies one DAO per table.
 * Each of the three UriContracts Uris maps to the queryAll cursor of its DAO, and any other Uri
 * throws. Insert, delete and update all throw UnsupportedOperationException.
 */
package ru.meldator.vipnetandroidclient.provider.status;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.status2.ClientStatusService;
import app.status2.UriContracts;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.provider.status.room.StatusInfoDatabase;

/**
 * Read-only client status for other applications:
 * content://ru.meldator.vipnetandroidclient.status_provider/{StatusInfo,ClientStatusInfo,SoftwareUpdateInfo}.
 */
public final class StatusInfoContentProvider extends ContentProvider {
    public ClientStatusService infoProvider;
    public AppSettings api;

    @Override
    public boolean onCreate() {
        // Injection waits for the first query: the application graph does not exist yet here.
        return true;
    }

    /**
     * Injects only while infoProvider is null. The method is synchronized, so simultaneous first
     * queries inject once. getDi builds the graph on demand.
     */
    private synchronized void inject() {
        if (infoProvider == null) {
            CaltaLioClientApp.getDi().injectStatusProvider(this);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The last segment is used only in the error message for an unknown Uri.
        String table = uri.getLastPathSegment();
        inject();
        StatusInfoDatabase database = infoProvider.database;
        Cursor cursor;
        // Each Uri is matched by equality with the whole contract Uri, so an extra segment or a
        // query string makes it unknown. projection, selection and sortOrder are not used.
        if (UriContracts.STATUS_URI.equals(uri)) {
            cursor = database.statusInfoDao().queryAll();
        } else if (UriContracts.CLIENT_STATUS_URI.equals(uri)) {
            cursor = database.clientStatusDao().queryAll();
        } else if (UriContracts.SOFTWARE_UPDATE_URI.equals(uri)) {
            cursor = database.softwareUpdateDao().queryAll();
        } else {
            throw new IllegalArgumentException("Unknown uri: " + uri + " (" + table + ")");
        }
        // Registers the requested Uri, so observers of that Uri see changes that are notified on
        // it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The Uri is not checked here, and the type comes from its last segment: a StatusInfo Uri
        // gives vnd.android.cursor.item/vnd.<authority>.StatusInfo.
        return "vnd.android.cursor.item/vnd." + UriContracts.AUTHORITY + "." + uri.getLastPathSegment();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Status provider is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Status provider is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Status provider is read-only");
    }
}
