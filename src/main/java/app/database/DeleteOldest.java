/*
 * Shared statement deleting the bound number of events with the lowest uids; binding zero deletes
 * nothing.
 */
package app.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteOldest extends SharedSQLiteStatement {
	public DeleteOldest(RoomDatabase __db) {
		super(__db);
	}
	@Override
	public final String createQuery() {
		return "DELETE FROM event WHERE uid IN (SELECT uid FROM event ORDER BY uid LIMIT ?)";
	}
}
