/*
 * Stand-in for the sqlite.org "SQLite Android Bindings" (org.sqlite.database, a custom SQLite build
 * with WAL2, custom functions and an execSQL that returns the changed row count; not served by a
 * registry). Every call is handed on to the framework's android.database.sqlite.SQLiteDatabase,
 * custom functions to its scalar functions of one argument (API 30).
 */
package org.sqlite.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

public final class SQLiteDatabase {
    /** A scalar SQL function: gets the argument values as text and returns the result text. */
    public interface CustomFunction {
        String callback(String[] args);
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The framework database this one hands its work to. */
    public android.database.sqlite.SQLiteDatabase getFrameworkDatabase() {
        return db;
    }

    public int getVersion() {
        return db.getVersion();
    }

    public String getPath() {
        return db.getPath();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    /** The framework runs scalar functions of one argument, so the function gets that one. */
    public void addCustomFunction(String name, int numArgs, CustomFunction function) {
        db.setCustomScalarFunction(name, arg -> function.callback(new String[] {arg}));
    }

    /** Runs one statement and returns the number of rows it changed. */
    public int execSQL(String sql) {
        db.execSQL(sql);
        return changes();
    }

    public int execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
        return changes();
    }

    private int changes() {
        try (Cursor cursor = db.rawQuery("SELECT changes()", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }
}
