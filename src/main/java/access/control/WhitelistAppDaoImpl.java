/*
 * Room data access for the whitelistApp table, shaped like the user-account store: replaceAll
 * wraps deleteAll and insert in a single transaction, and getAll maps every row to a WhitelistApp.
 * Writes go through WhitelistAppInsertAdapter and the shared DELETE from
 * ClearWhitelistAppStatement. Each of those opens its own transaction, which nests inside the one
 * replaceAll holds, so a failed insert also undoes the delete.
 */
package access.control;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class WhitelistAppDaoImpl implements WhitelistAppStore {
    public final RoomDatabase database;
    public final WhitelistAppInsertAdapter insertAdapter;
    public final ClearWhitelistAppStatement clearStatement;

    public WhitelistAppDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new WhitelistAppInsertAdapter(database);
        new WhitelistAppUpdateAdapter(database);
        this.clearStatement = new ClearWhitelistAppStatement(database);
    }

    @Override
    public final void replaceAll(List<WhitelistApp> apps) {
        this.database.beginTransaction();
        try {
            deleteAll();
            // An empty list skips insert and leaves the table empty.
            if (!apps.isEmpty()) {
                insert(apps);
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public final void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquire and release are paired through finally, so the shared compiled DELETE can be
        // reused even after a failed execution.
        SupportSQLiteStatement statement = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(statement);
        }
    }

    public final void insert(List<WhitelistApp> apps) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Each app is bound and executed in turn; a failure partway rolls back the earlier
            // rows of this call.
            insertAdapter.insert(apps);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final List<WhitelistApp> getAll() {
        // The query takes no arguments and has no ORDER BY, so rows come back in whatever order
        // SQLite yields them.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM whitelistApp", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, statement, false);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "uid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "packageName");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "signature");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                int i = query.getInt(columnIndexOrThrow);
                // packageName and signature may be NULL in the table and come back as null fields;
                // uid is read as an int.
                String string = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                arrayList.add(new WhitelistApp(i, string, query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3)));
            }
            return arrayList;
        } finally {
            query.close();
            statement.release();
        }
    }
}
