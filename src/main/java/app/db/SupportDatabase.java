/*
 * Declares a closeable SQLite-style database handle. It covers transaction control, SQL execution
 * with or without arguments, and cursor queries from text or from a SupportSQLiteQuery, optionally
 * cancellable. It also covers compiled statements from prepare and reports of path, open state,
 * write-ahead logging and attached databases.
 */
package app.db;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteQuery;

public interface SupportDatabase extends Closeable {
    void beginTransaction();

    void beginTransactionNonExclusive();

    void endTransaction();

    void execSQL(String sql, Object[] args);

    void execute(String sql);

    Cursor query(String query);

    SupportStatement prepare(String query);

    /**
     * The query supplies the SQL text through getSql and binds its arguments through
     * bindTo.
     */
    Cursor rawQuery(SupportSQLiteQuery query);

    Cursor queryWithSignal(SupportSQLiteQuery query, CancellationSignal cancellationSignal);

    void setTransactionSuccessful();

    boolean inTransaction();

    boolean isOpen();

    String getPath();

    boolean isWriteAheadLoggingEnabled();

    List<Pair<String, String>> getAttachedDbs();
}
