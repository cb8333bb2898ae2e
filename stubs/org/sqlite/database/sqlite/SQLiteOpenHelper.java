/*
 * Stand-in for the sqlite.org "SQLite Android Bindings" (org.sqlite.database, not served by a
 * registry): the open helper, handing the work on to the framework's
 * android.database.sqlite.SQLiteOpenHelper and giving the callbacks the bindings' database type.
 */
package org.sqlite.database.sqlite;

import android.content.Context;

public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper delegate;
    private SQLiteDatabase wrapped;

    public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory,
            int version) {
        // Opening, versioning and every callback are run by the framework helper on the platform's
        // own SQLite rather than the bindings' separate SQLite build, so features of that build
        // are absent.
        this.delegate = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onDowngrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (wrapped == null || wrapped.getFrameworkDatabase() != db) {
            wrapped = new SQLiteDatabase(db);
        }
        return wrapped;
    }

    public String getDatabaseName() {
        return delegate.getDatabaseName();
    }

    public SQLiteDatabase getWritableDatabase() {
        return wrap(delegate.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase() {
        return wrap(delegate.getReadableDatabase());
    }

    public synchronized void close() {
        delegate.close();
        wrapped = null;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new IllegalStateException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    public void onOpen(SQLiteDatabase db) {
    }
}
