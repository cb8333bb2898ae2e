/*
 * Shared Room statement that removes every row from the event table each time it is executed.
 */
package app.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAll extends SharedSQLiteStatement {
	public DeleteAll(RoomDatabase __db) {
		super(__db);
	}
	@Override
	public final String createQuery() {
		return "DELETE FROM event";
	}
}
