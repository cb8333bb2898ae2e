/*
 * Provides Room's shared DELETE statement that removes every row of the userAccount table,
 * compiled once and then reused through acquire and release.
 */
package access.control;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ClearUserAccountStatement extends SharedSQLiteStatement {
    public ClearUserAccountStatement(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM userAccount";
    }
}
