package ru.meldator.vipnetandroidclient.provider;

import app.db.export.ExportDbHelper;
import app.dispatch2.MultiHandler;

/**
 * The VPN core's way into the export database: it hands over SQL statements, which run in one
 * transaction; when rows changed, the export provider's Uris are notified.
 */
public final class ExportDatabaseNativeProxy {
    public ExportDbHelper dbHelper;

    public boolean execute(String[] queries) {
        return dbHelper.runInTransaction(dbHelper.getWritableDatabase(), queries, new MultiHandler(dbHelper, 0));
    }
}
