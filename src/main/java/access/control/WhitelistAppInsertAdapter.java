/*
 * Turns a WhitelistApp into the three parameters of an INSERT OR ABORT on the WhitelistApp table,
 * binding a null packageName or signature as SQL NULL. nullif stores a uid of 0 as NULL and any
 * other uid as given. A constraint conflict aborts the statement with an exception instead of
 * overwriting.
 */
package access.control;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class WhitelistAppInsertAdapter extends EntityInsertionAdapter<WhitelistApp> {
    public WhitelistAppInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "INSERT OR ABORT INTO `WhitelistApp` (`uid`,`packageName`,`signature`) VALUES (nullif(?, 0),?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, WhitelistApp entity) {
        statement.bindLong(1, entity.uid);
        String str = entity.packageName;
        if (str == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str);
        }
        String str2 = entity.signature;
        if (str2 == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, str2);
        }
    }
}
