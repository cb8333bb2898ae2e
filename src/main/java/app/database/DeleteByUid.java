/*
 * Deletion adapter that removes the Event row whose uid equals the rowId of the LogEntry handed to
 * it; an entry with no matching row deletes nothing.
 */
package app.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeleteByUid extends EntityDeletionOrUpdateAdapter {
	public DeleteByUid(RoomDatabase __db) {
		super(__db);
	}
	@Override
	public final String createQuery() {
		return "DELETE FROM `Event` WHERE `uid` = ?";
	}
	@Override
	public final void bind(SupportSQLiteStatement stmt, Object value) {
		stmt.bindLong(1, ((LogEntry) value).rowId);
	}
}
