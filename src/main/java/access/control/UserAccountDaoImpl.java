/*
 * Room data access for the userAccount table, built from an insert adapter, a shared DELETE
 * statement and a hand-written SELECT mapper. replaceAll runs clear and then insert inside its own
 * transaction. clear and insert each open a transaction that nests inside that one, so a failed
 * insert also undoes the delete and readers never see the table half replaced. ListAction values
 * are written as text by actionToString and read back through a name switch in findAccounts.
 */
package access.control;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class UserAccountDaoImpl implements UserAccountStore {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<UserAccount> insertAdapter;
    public final ClearUserAccountStatement clearStatement;

    public UserAccountDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binds the four columns in the INSERT's column order; a null type, account or action
        // becomes SQL NULL rather than failing.
        this.insertAdapter = new EntityInsertionAdapter<UserAccount>(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public final String createQuery() {
                // nullif(?, 0) stores a uid of 0 as NULL and any other uid as given; OR ABORT
                // makes a constraint conflict fail the insert with an exception instead of
                // overwriting the existing row.
                return "INSERT OR ABORT INTO `UserAccount` (`uid`,`type`,`account`,`action`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public final void bind(SupportSQLiteStatement statement, UserAccount entity) {
                statement.bindLong(1, entity.uid);
                String string = entity.type;
                if (string == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, string);
                }
                String account = entity.account;
                if (account == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, account);
                }
                ListAction listAction = entity.action;
                if (listAction == null) {
                    statement.bindNull(4);
                } else {
                    // The stored text comes from actionToString, so it follows the ordinal mapping
                    // there rather than ListAction.name().
                    statement.bindString(4, UserAccountDaoImpl.this.actionToString(listAction));
                }
            }
        };
        // Parameters 1 to 4 carry the new values and parameter 5 repeats uid for the WHERE clause,
        // so the row matching the entity's own uid is rewritten; OR REPLACE deletes any other row
        // the new values would conflict with.
        new EntityDeletionOrUpdateAdapter<UserAccount>(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public final String createQuery() {
                return "UPDATE OR REPLACE `UserAccount` SET `uid` = ?,`type` = ?,`account` = ?,`action` = ? WHERE `uid` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public final void bind(SupportSQLiteStatement statement, UserAccount entity) {
                statement.bindLong(1, entity.uid);
                String string = entity.type;
                if (string == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, string);
                }
                String account = entity.account;
                if (account == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, account);
                }
                ListAction listAction = entity.action;
                if (listAction == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, UserAccountDaoImpl.this.actionToString(listAction));
                }
                statement.bindLong(5, entity.uid);
            }
        };
        this.clearStatement = new ClearUserAccountStatement(database);
    }

    @Override
    public final void replaceAll(List<UserAccount> accounts) {
        // Outer transaction: if insert throws after clear has run, endTransaction here runs
        // without setTransactionSuccessful, and the deletion is rolled back together with the
        // insert.
        this.database.beginTransaction();
        try {
            clear();
            // An empty list only empties the table, so replaceAll with no accounts leaves zero
            // rows.
            if (!accounts.isEmpty()) {
                insert(accounts);
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void clear() {
        this.database.assertNotSuspendingTransaction();
        // The compiled DELETE is shared, so it is released in finally; that lets later calls
        // acquire it again even when execution throws.
        SupportSQLiteStatement statement = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            // Deletes every row regardless of column values; the affected-row count it returns is
            // ignored.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(statement);
        }
    }

    public final void insert(List<UserAccount> accounts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter binds and executes each entity in turn on one compiled statement; inside
            // this transaction a failure on any entity also rolls back the ones inserted before
            // it.
            insertAdapter.insert(accounts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final List<UserAccount> findAccounts(String type, ListAction action) {
        // Both arguments are bound as parameters rather than concatenated into SQL. Because
        // `action` = NULL is never true in SQL, passing a null action returns an empty list.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM userAccount WHERE `type` = ? AND `action` = ?", 2);
        statement.bindString(1, type);
        if (action == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, actionToString(action));
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, statement, false);
        try {
            // Columns are located by name, so the mapping does not depend on the column order of
            // SELECT *; a missing column throws IllegalArgumentException.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "uid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "account");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "action");
            // The list is presized to the row count, so no resizing happens while rows are added.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                ListAction listAction;
                String str;
                int i = query.getInt(columnIndexOrThrow);
                if (query.isNull(columnIndexOrThrow2)) {
                    str = null;
                } else {
                    str = query.getString(columnIndexOrThrow2);
                }
                String account = query.isNull(columnIndexOrThrow3)
                        ? null
                        : query.getString(columnIndexOrThrow3);
                // There is no isNull check here: a NULL action column makes getString return null,
                // and the next branch maps that to a null ListAction.
                String actionValue = query.getString(
                        columnIndexOrThrow4);
                if (actionValue == null) {
                    listAction = null;
                } else {
                    // Text is matched against constant names, so "REMOVAL_WHITELIST" gives
                    // ListAction.REMOVAL_WHITELIST. Any other text aborts the whole query with
                    // IllegalArgumentException, and the finally block still closes the cursor.
                    switch (actionValue) {
                        case "ADDITION_WHITELIST":
                            listAction = ListAction.ADDITION_WHITELIST;
                            break;
                        case "REMOVAL_WHITELIST":
                            listAction = ListAction.REMOVAL_WHITELIST;
                            break;
                        case "ADDITION_BLACKLIST":
                            listAction = ListAction.ADDITION_BLACKLIST;
                            break;
                        case "REMOVAL_BLACKLIST":
                            listAction = ListAction.REMOVAL_BLACKLIST;
                            break;
                        default:
                            throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + actionValue);
                    }
                }
                arrayList.add(new UserAccount(i, str, account, listAction));
            }
            return arrayList;
        } finally {
            // Closes the cursor before the query object goes back to Room's pool; the released
            // query must not be touched afterwards.
            query.close();
            statement.release();
        }
    }

    /**
     * Maps by ordinal position rather than by name, so the text written depends on the declaration
     * order of ListAction: position 0 is stored as "ADDITION_BLACKLIST" and position 3 as
     * "REMOVAL_WHITELIST". A constant at position 4 or later throws IllegalArgumentException, and
     * a null input returns null.
     */
    public final String actionToString(ListAction _value) {
        if (_value == null) {
            return null;
        }
        int position = _value.ordinal();
        switch (position) {
            case 0:
                return "ADDITION_BLACKLIST";
            case 1:
                return "ADDITION_WHITELIST";
            case 2:
                return "REMOVAL_BLACKLIST";
            case 3:
                return "REMOVAL_WHITELIST";
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
        }
    }
}
