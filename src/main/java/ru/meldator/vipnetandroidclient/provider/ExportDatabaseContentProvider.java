/*
 * Serves read-only queries on the export database. Each Uri must reduce to one known table name.
 * On the first query the application graph injects dbHelper and settings. The SQL is built from
 * the projection, selection and sort order, and rawQuery binds selectionArgs. Insert, delete and
 * update each throw. Every returned cursor carries the query Uri as its notification Uri, so
 * observers of that Uri see changes announced on it.
 */
package ru.meldator.vipnetandroidclient.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashSet;
import java.util.Set;

import app.db.export.DbUris;
import app.db.export.ExportDbHelper;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/**
 * Read-only access to the export database the VPN core fills (nodes, tasks, tunnels, users ...),
 * one table per content Uri of DbUris (content://ru.meldator.vipnetandroidclient.provider/Table).
 */
public final class ExportDatabaseContentProvider extends ContentProvider {
    public static final Logger LOG = LoggerFactory.getLogger(ExportDatabaseContentProvider.class);

    /**
     * Holds the allowed table names, filled once when the class loads from the last path segment
     * of each Uri in DbUris.ALL_URIS. tableOf rejects any other name.
     */
    private static final Set<String> TABLES = new HashSet<>();

    static {
        for (Uri uri : DbUris.ALL_URIS) {
            TABLES.add(uri.getLastPathSegment());
        }
    }

    public ExportDbHelper dbHelper;
    public AppSettings settings;

    @Override
    public boolean onCreate() {
        // The application graph is not built yet when providers are created; injection waits for
        // the first query.
        return true;
    }

    /**
     * Injects only while dbHelper is still null. The method is synchronized, so concurrent first
     * queries inject once. getDi builds the graph if the application has not built it yet.
     */
    private synchronized void inject() {
        if (dbHelper == null) {
            CaltaLioClientApp.getDi().injectExportProvider(this);
        }
    }

    /**
     * Accepts only paths with exactly one segment that names a known table. For example, /Nodes
     * passes if Nodes is listed, but /Nodes/5 fails the size check.
     */
    private static String tableOf(Uri uri) {
        String table = uri.getLastPathSegment();
        if (uri.getPathSegments().size() != 1 || !TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Uri is checked before injection, so an unknown Uri throws without building the
        // graph.
        String table = tableOf(uri);
        inject();
        StringBuilder sql = new StringBuilder("SELECT ");
        // A null or empty projection selects every column. A projection of {"id", "name"} gives
        // SELECT id, name FROM Nodes.
        sql.append(projection == null || projection.length == 0 ? "*" : TextUtils.join(", ", projection));
        sql.append(" FROM ").append(table);
        if (!TextUtils.isEmpty(selection)) {
            sql.append(" WHERE ").append(selection);
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        // Tracing is skipped while settings is null or its SQL trace flag is off.
        if (settings != null && settings.isLogSqlTrace()) {
            LOG.trace("SQL: {}", sql);
        }
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql.toString(), selectionArgs);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Returns a directory type per table, such as
        // vnd.android.cursor.dir/vnd.<authority>.Nodes; an unknown Uri throws through tableOf.
        return "vnd.android.cursor.dir/vnd." + DbUris.AUTHORITY + "." + tableOf(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Export database is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Export database is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Export database is read-only");
    }
}
