/*
 * Binds a WhitelistApp to an UPDATE OR REPLACE that rewrites the WhitelistApp row whose uid
 * matches. Parameters 1 to 3 carry the new uid, packageName and signature, with nulls bound as SQL
 * NULL. Parameter 4 repeats uid for the WHERE clause, so the key itself stays the same. OR REPLACE
 * removes any other row the new values would conflict with.
 */
package access.control;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class WhitelistAppUpdateAdapter extends EntityDeletionOrUpdateAdapter<WhitelistApp> {
    public WhitelistAppUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "UPDATE OR REPLACE `WhitelistApp` SET `uid` = ?,`packageName` = ?,`signature` = ? WHERE `uid` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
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
        statement.bindLong(4, entity.uid);
    }
}
