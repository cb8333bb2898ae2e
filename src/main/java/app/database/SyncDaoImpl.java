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

/**
 * Room data access for the Sync table, one SyncSession per row.
 */
public final class SyncDaoImpl implements SessionStore {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<SyncSession> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<SyncSession> updateAdapter;
    public final SyncClearQuery clearAdapter;
    public final Converters converter;
    /**
     * Turns stored status text back into the int status when reading.
     */
    public final SyncSession.StatusParser statusConverter;

    public SyncDaoImpl(final RoomDatabase db) {
        converter = new Converters();
        statusConverter = new SyncSession.StatusParser();
        database = db;

        insertAdapter = new EntityInsertionAdapter<SyncSession>(db) {
            @Override
            public String createQuery() {
                // Column fromTime holds the session's startTime, and column startTime holds its
                // endTime. Every bind and read in this class keeps that pairing. A sessionId of 0
                // becomes NULL through nullif, so the database assigns the uid.
                return "INSERT OR ABORT INTO `Sync` (`uid`,`fromTime`,`startTime`,`status`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SyncSession value) {
                statement.bindLong(1, value.sessionId);
                String _tmp = converter.dateToString(value.startTime);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                String _tmp_1 = converter.dateToString(value.endTime);
                if (_tmp_1 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp_1);
                }
                int status = value.status;
                String _tmp_2;
                // 0 stands for no status
                if (status == 0) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = SyncSession.statusName(status);
                }
                // A zero status or a null from t_2.i both leave the status column NULL.
                if (_tmp_2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_2);
                }
            }
        };

        // The delete adapter is built but never kept.
        new SyncDeleteAdapter(db);

        updateAdapter = new EntityDeletionOrUpdateAdapter<SyncSession>(db) {
            @Override
            public String createQuery() {
                // sessionId is bound both as the new uid and in the WHERE clause (placeholders 1
                // and 5), so the key never changes. If no row has that uid, nothing is written.
                return "UPDATE OR REPLACE `Sync` SET `uid` = ?,`fromTime` = ?,`startTime` = ?,`status` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SyncSession value) {
                statement.bindLong(1, value.sessionId);
                String _tmp = converter.dateToString(value.startTime);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                String _tmp_1 = converter.dateToString(value.endTime);
                if (_tmp_1 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp_1);
                }
                int status = value.status;
                String _tmp_2;
                // 0 stands for no status
                if (status == 0) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = SyncSession.statusName(status);
                }
                if (_tmp_2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_2);
                }
                statement.bindLong(5, value.sessionId);
            }
        };

        clearAdapter = new SyncClearQuery(db);
    }

		/**
		 * Inserts the whole batch in one transaction. One failing row rolls back the rest.
		 */
		@Override
		public void add(final SyncSession... entities) {
			database.assertNotSuspendingTransaction();
			database.beginTransaction();
			try {
				insertAdapter.insert(entities);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}

		@Override
		public void update(final SyncSession entity) {
			database.assertNotSuspendingTransaction();
			database.beginTransaction();
			try {
				updateAdapter.handle(entity);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}

		@Override
		public void clear() {
			database.assertNotSuspendingTransaction();
			// The shared statement is released in finally, after the transaction ends, even if the
			// delete throws.
			final SupportSQLiteStatement stmt = clearAdapter.acquire();
			database.beginTransaction();
			try {
				stmt.executeUpdateDelete();
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
				clearAdapter.release(stmt);
			}
		}

		@Override
		public List<SyncSession> getAll() {
			final String sql = "SELECT `Sync`.`uid` AS `uid`, `Sync`.`fromTime` AS `fromTime`, `Sync`.`startTime` AS `startTime`, `Sync`.`status` AS `status` FROM Sync";
			final RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(sql, 0);
			database.assertNotSuspendingTransaction();
			final Cursor cursor = DBUtil.query(database, stmt, false);
			try {
				// Columns are read by position: 0 is uid, 1 is fromTime (read into startTime), 2
				// is the startTime column (read into endTime), and 3 is status. There is no ORDER
				// BY, and an empty table gives an empty list.
				final int firstIdx = 0;
				final int lastIdx = 1;
				final int rangeStartTime = 2;
				final int optional = 3;
				final List<SyncSession> footer = new ArrayList<SyncSession>(cursor.getCount());
				while (cursor.moveToNext()) {
					final SyncSession item = new SyncSession();
					item.sessionId = cursor.getInt(firstIdx);
					final String startTime;
					startTime = cursor.isNull(lastIdx) ? null : cursor.getString(lastIdx);
					item.setStartTime(converter.stringToDate(startTime));
					final String endTime;
					endTime = cursor.isNull(rangeStartTime) ? null : cursor.getString(rangeStartTime);
					item.setEndTime(converter.stringToDate(endTime));
					final String status;
					status = cursor.isNull(optional) ? null : cursor.getString(optional);
					item.setStatus(statusConverter.parseStatus(status));
					footer.add(item);
				}
				return footer;
			} finally {
				cursor.close();
				stmt.release();
			}
		}

		/**
		 * Returns the session with the highest uid, or null when the table is empty.
		 */
		@Override
		public SyncSession getRecent() {
			final String _sql = "SELECT `Sync`.`uid` AS `uid`, `Sync`.`fromTime` AS `fromTime`, `Sync`.`startTime` AS `startTime`, `Sync`.`status` AS `status` FROM Sync ORDER BY uid DESC LIMIT 1";
			final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
			database.assertNotSuspendingTransaction();
			final Cursor _cursor = DBUtil.query(database, _statement, false);
			try {
				final int _cursorIndexOfSessionId = 0;
				final int _cursorIndexOfStartTime = 1;
				final int _cursorIndexOfEndTime = 2;
				final int _cursorIndexOfStatus = 3;
				final SyncSession _result;
				if (_cursor.moveToFirst()) {
					_result = new SyncSession();
					_result.sessionId = _cursor.getInt(_cursorIndexOfSessionId);
					final String _tmp;
					if (_cursor.isNull(_cursorIndexOfStartTime)) {
						_tmp = null;
					} else {
						_tmp = _cursor.getString(_cursorIndexOfStartTime);
					}
					_result.setStartTime(converter.stringToDate(_tmp));
					final String _tmp_1;
					if (_cursor.isNull(_cursorIndexOfEndTime)) {
						_tmp_1 = null;
					} else {
						_tmp_1 = _cursor.getString(_cursorIndexOfEndTime);
					}
					_result.setEndTime(converter.stringToDate(_tmp_1));
					final String _tmp_2;
					if (_cursor.isNull(_cursorIndexOfStatus)) {
						_tmp_2 = null;
					} else {
						_tmp_2 = _cursor.getString(_cursorIndexOfStatus);
					}
					_result.setStatus(statusConverter.parseStatus(_tmp_2));
				} else {
					_result = null;
				}
				return _result;
			} finally {
				_cursor.close();
				_statement.release();
			}
		}
}
