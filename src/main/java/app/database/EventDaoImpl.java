/*
 * Stores log entries in the event table through Room, implementing LogStore. The constructor
 * prepares insert and update adapters that bind LogEntry fields by position, plus shared delete
 * statements that each write method acquires, binds, runs inside a transaction and releases. Reads
 * run a query, walk the cursor and rebuild LogEntry objects in the same column order. snapshot
 * returns unsent rows by ascending uid, addAll marks entries sent and rewrites them, and flush,
 * clearFirst and clear trim the table.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.registration.Converters;

import java.util.ArrayList;
import java.util.List;

public final class EventDaoImpl implements LogStore {
	public final RoomDatabase database;
	public final EntityInsertionAdapter insertAdapter;
	/**
	 * Holds an update rather than a delete: the anonymous subclass built in the constructor
	 * supplies an UPDATE query.
	 */
	public final EntityDeletionOrUpdateAdapter updateAdapter;
	public final DeleteAll deleteAllStatement;
	public final DeleteBeforeKey deleteBeforeKeyStatement;
	public final DeleteOldest deleteOldestStatement;
	/**
	 * Turns a LogEntry timestamp into the string kept in the time column and back; both adapters
	 * and both list queries use this one instance.
	 */
	public final Converters converters = new Converters();

	public EventDaoImpl(RoomDatabase __db) {
		this.database = __db;
		this.insertAdapter = new EntityInsertionAdapter(__db) {
			@Override
			public final String createQuery() {
				// nullif makes a rowId of 0 reach the uid column as NULL instead of 0; OR ABORT
				// makes a constraint conflict fail with an exception instead of overwriting a row.
				return "INSERT OR ABORT INTO `Event` (`uid`,`time`,`key`,`severity`,`extraInfo`,`sent`) VALUES (nullif(?, 0),?,?,?,?,?)";
			}
			@Override
			public final void bind(SupportSQLiteStatement stmt, Object value) {
				LogEntry logEntry = (LogEntry) value;
				stmt.bindLong(1, logEntry.rowId);
				String string = converters.timestampToString(logEntry.timestamp);
				if (string == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, string);
				}
				if (logEntry.key == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, logEntry.key);
				}
				if (logEntry.severity == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, logEntry.severity);
				}
				if (logEntry.extraInfo == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, logEntry.extraInfo);
				}
				// sent is stored as 1 or 0, matching the != 0 test used when rows are read back.
				stmt.bindLong(6, logEntry.sent ? 1L : 0L);
			}
		};
		new DeleteByUid(__db);
		this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
			@Override
			public final String createQuery() {
				// With OR REPLACE, a change that collides with another row on a unique column
				// replaces that row instead of failing.
				return "UPDATE OR REPLACE `Event` SET `uid` = ?,`time` = ?,`key` = ?,`severity` = ?,`extraInfo` = ?,`sent` = ? WHERE `uid` = ?";
			}
			@Override
			public final void bind(SupportSQLiteStatement stmt, Object value) {
				LogEntry logEntry = (LogEntry) value;
				stmt.bindLong(1, logEntry.rowId);
				String string = converters.timestampToString(logEntry.timestamp);
				if (string == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, string);
				}
				if (logEntry.key == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, logEntry.key);
				}
				if (logEntry.severity == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, logEntry.severity);
				}
				if (logEntry.extraInfo == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, logEntry.extraInfo);
				}
				stmt.bindLong(6, logEntry.sent ? 1L : 0L);
				// Placeholder 7 is the WHERE key, so the row is found by the entry's own rowId and
				// keeps it; an entry whose rowId matches no row updates nothing.
				stmt.bindLong(7, logEntry.rowId);
			}
		};
		this.deleteAllStatement = new DeleteAll(__db);
		this.deleteBeforeKeyStatement = new DeleteBeforeKey(__db);
		this.deleteOldestStatement = new DeleteOldest(__db);
	}

	@Override
	public final void add(LogEntry... logEntries) {
		// Fails fast if called inside a suspending Room transaction. If any entry fails to insert,
		// endTransaction runs without setTransactionSuccessful and the whole batch is rolled back.
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			this.insertAdapter.insert(logEntries);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}

	/**
	 * Rewrites one row, found by rowId, through the update adapter in its own transaction.
	 */
	public final void update(LogEntry logEntry) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			this.updateAdapter.handle(logEntry);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}

	// Marks every given entry as sent and stores it again.
	@Override
	public final void addAll(List<LogEntry> logEntries) {
		// The per-entry update transactions nest inside this one, so all rows are marked sent
		// together; if one update throws, none are stored, though the in-memory sent flags already
		// set stay true.
		this.database.beginTransaction();
		try {
			for (LogEntry logEntry : logEntries) {
				logEntry.sent =true;
				update(logEntry);
			}
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}

	// Deletes all events older than the latest "unmerge_finished" event.
	@Override
	public final void flush() {
		this.database.assertNotSuspendingTransaction();
		// The statement is bound before the transaction starts; releasing it in finally returns it
		// for reuse even if the delete throws.
		SupportSQLiteStatement acquire = this.deleteBeforeKeyStatement.acquire();
		// The newest event with this key is itself kept, and if no such event exists, nothing is
		// deleted.
		acquire.bindString(1, "unmerge_finished");
		this.database.beginTransaction();
		try {
			acquire.executeUpdateDelete();
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
			this.deleteBeforeKeyStatement.release(acquire);
		}
	}

	@Override
	public final void clear() {
		this.database.assertNotSuspendingTransaction();
		// Same acquire, run and release order as flush, with nothing to bind.
		SupportSQLiteStatement acquire = this.deleteAllStatement.acquire();
		this.database.beginTransaction();
		try {
			acquire.executeUpdateDelete();
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
			this.deleteAllStatement.release(acquire);
		}
	}

	@Override
	public final List<LogEntry> getAll() {
		// The column indexes below are fixed at 0 to 5 because the SELECT names the columns in
		// that order; with no ORDER BY, row order is left to the database.
		RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT `event`.`uid` AS `uid`, `event`.`time` AS `time`, `event`.`key` AS `key`, `event`.`severity` AS `severity`, `event`.`extraInfo` AS `extraInfo`, `event`.`sent` AS `sent` FROM event", 0);
		this.database.assertNotSuspendingTransaction();
		Cursor query = DBUtil.query(this.database, sqlQuery, false);
		try {
			int uid = 0;
			int time = 1;
			int key = 2;
			int severity = 3;
			int extraInfo = 4;
			int sent = 5;
			// The cursor's row count sizes the list, and an empty table gives an empty list rather
			// than null.
			ArrayList arrayList = new ArrayList(query.getCount());
			while (query.moveToNext()) {
				LogEntry logEntry = new LogEntry();
				logEntry.rowId = query.getInt(uid);
				// Each nullable column is checked with isNull first, so a NULL column stays null
				// in the entry.
				logEntry.timestamp = this.converters.stringToTimestamp(query.isNull(time) ? null : query.getString(time));
				logEntry.key = query.isNull(key) ? null : query.getString(key);
				logEntry.severity = query.isNull(severity) ? null : query.getString(severity);
				logEntry.extraInfo = query.isNull(extraInfo) ? null : query.getString(extraInfo);
				logEntry.sent = query.getInt(sent) != 0;
				arrayList.add(logEntry);
			}
			return arrayList;
		} finally {
			// The cursor is closed and the pooled query released even if reading a row throws.
			query.close();
			sqlQuery.release();
		}
	}

	@Override
	public final List<LogEntry> snapshot() {
		// Same mapping as getAll, limited to rows with sent = 0 and ordered by ascending uid;
		// passing this list to addAll marks those rows sent.
		RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT `event`.`uid` AS `uid`, `event`.`time` AS `time`, `event`.`key` AS `key`, `event`.`severity` AS `severity`, `event`.`extraInfo` AS `extraInfo`, `event`.`sent` AS `sent` FROM event WHERE sent = 0 ORDER BY uid", 0);
		this.database.assertNotSuspendingTransaction();
		Cursor query = DBUtil.query(this.database, sqlQuery, false);
		try {
			int uid = 0;
			int time = 1;
			int key = 2;
			int severity = 3;
			int extraInfo = 4;
			int sent = 5;
			ArrayList arrayList = new ArrayList(query.getCount());
			while (query.moveToNext()) {
				LogEntry logEntry = new LogEntry();
				logEntry.rowId = query.getInt(uid);
				logEntry.timestamp = this.converters.stringToTimestamp(query.isNull(time) ? null : query.getString(time));
				logEntry.key = query.isNull(key) ? null : query.getString(key);
				logEntry.severity = query.isNull(severity) ? null : query.getString(severity);
				logEntry.extraInfo = query.isNull(extraInfo) ? null : query.getString(extraInfo);
				logEntry.sent = query.getInt(sent) != 0;
				arrayList.add(logEntry);
			}
			return arrayList;
		} finally {
			query.close();
			sqlQuery.release();
		}
	}

	@Override
	public final int getCount() {
		int c = 0;
		RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT count(*) FROM event", 0);
		this.database.assertNotSuspendingTransaction();
		Cursor query = DBUtil.query(this.database, sqlQuery, false);
		try {
			// moveToFirst guards the read, leaving 0 when the cursor has no row.
			if (query.moveToFirst()) {
				c = query.getInt(0);
			}
		} finally {
			query.close();
			sqlQuery.release();
		}
		return c;
	}

	@Override
	public final void clearFirst(int numOfLogs) {
		this.database.assertNotSuspendingTransaction();
		SupportSQLiteStatement acquire = this.deleteOldestStatement.acquire();
		// numOfLogs becomes the LIMIT in DeleteOldest, so 10 removes the ten rows with the lowest
		// uids, or every row if fewer exist.
		acquire.bindLong(1, (long) numOfLogs);
		this.database.beginTransaction();
		try {
			acquire.executeUpdateDelete();
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
			this.deleteOldestStatement.release(acquire);
		}
	}
}
