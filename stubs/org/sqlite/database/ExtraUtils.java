/*
 * Stand-in for the sqlite.org "SQLite Android Bindings" (org.sqlite.database, not served by a
 * registry): query helpers, handed on to the framework's android.database.DatabaseUtils.
 */
package org.sqlite.database;

import android.database.DatabaseUtils;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class ExtraUtils {
    private ExtraUtils() {
    }

    /** Runs a query whose first column of the first row is a number, and returns it. */
    public static long longForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        return DatabaseUtils.longForQuery(db.getFrameworkDatabase(), query, selectionArgs);
    }
}
