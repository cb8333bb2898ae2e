/*
 * Shared statement deleting each event whose uid is below the newest uid carrying the bound key;
 * if no event has that key, nothing is deleted.
 */
package app.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteBeforeKey extends SharedSQLiteStatement {
	public DeleteBeforeKey(RoomDatabase __db) {
		super(__db);
	}
	@Override
	public final String createQuery() {
		return "DELETE FROM event WHERE uid < (SELECT uid FROM event WHERE `key` = ? ORDER BY uid DESC LIMIT 1)";
	}
}
