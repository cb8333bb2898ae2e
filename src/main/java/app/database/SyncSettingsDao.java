package app.database;

import android.database.Cursor;

import app.dispatch2.a0;
import app.dispatch2.b0_2;
import app.dispatch2.d0_2;
import app.dispatch2.x_2;
import app.dispatch2.z_2;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import s8.p_2;
import d9.s_2;

/**
 * DAO for the SyncSettings table. Every read here filters on uid = 1, so only that one row is ever
 * returned.
 */
public final class SyncSettingsDao implements SyncSettingsStore {

    public final x_2 __db;
    public final Insert insertAdapter;
    public final Update updateAdapter;

    @Override public void save(SyncSettings settings) {
        this.__db.assertNotSuspendingTransaction();
        // The insert runs in its own transaction. If the insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls it back.
        this.__db.beginTransaction();
        try {
            this.insertAdapter.insert(settings);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * The query is wrapped in a callable and run on a scheduler built from the database's query
     * executor. The stream is tied to the SyncSettings table name.
     */
    @Override public s8.d_2<SyncSettings> observe() {
        final z_2 _statement = z_2.b("SELECT `SyncSettings`.`uid` AS `uid`, `SyncSettings`.`monitored` AS `monitored`, `SyncSettings`.`sendingPeriodMin` AS `sendingPeriodMin` FROM SyncSettings WHERE uid = 1", 0);
        Callable<SyncSettings> _callable = new Callable<SyncSettings>() {
            @Override
            public SyncSettings call() throws Exception {
                final Cursor _cursor = l1.c_2.b(SyncSettingsDao.this.__db, _statement, false);
                try {
                    final SyncSettings _result;
                    // A missing row yields null rather than an exception.
                    if(_cursor.moveToFirst()) {
                        final int _tmpUid;
                        _tmpUid = _cursor.getInt(0);
                        final boolean _tmpMonitored;
                        final int _tmp;
                        _tmp = _cursor.getInt(1);
                        // monitored is stored as an integer, and any nonzero value reads as true.
                        // This matches the 1/0 the adapters bind.
                        _tmpMonitored = _tmp != 0;
                        final int _tmpSendingPeriodMin;
                        _tmpSendingPeriodMin = _cursor.getInt(2);
                        _result = new SyncSettings(_tmpUid,_tmpMonitored,_tmpSendingPeriodMin);
                    }
                    else {
                        _result = null;
                    }
                    return _result;
                }
                finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The statement is released here rather than after call(), because the same
                // callable, and so the same statement, can be run again.
                _statement.g();
            }
        };
        // unused static reads left over from the inlined Room/Rx helpers
        Object marker = b0_2.a;
        Executor queryExecutor = this.__db.getQueryExecutor();
        p_2 defaultScheduler = p9.a_2.a;
        i9.d_2 scheduler = new i9.d_2(queryExecutor);
        e9.a_2 maybe = new e9.a_2<>(_callable);
        androidx.room.f_2 onSubscribe = new androidx.room.f_2(new String[]{"SyncSettings"}, this.__db);
        int bufferSize = s8.d_2.h;
        s8.d_2 tableChanges = new d9.b_2<>(onSubscribe, 5).i(scheduler);
        s8.d_2 observed = new s_2<>(tableChanges, scheduler).e(scheduler);
        a0 mapper = new a0(maybe);
        z8.b_2.a(Integer.MAX_VALUE, "maxConcurrency");
        return new d9.h_2<>(observed, mapper);
    }

    @Override public void update(SyncSettings settings) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.updateAdapter.handle(settings);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override public SyncSettings getRecent() {
        final z_2 _statement = z_2.b("SELECT `SyncSettings`.`uid` AS `uid`, `SyncSettings`.`monitored` AS `monitored`, `SyncSettings`.`sendingPeriodMin` AS `sendingPeriodMin` FROM SyncSettings WHERE uid = 1", 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = l1.c_2.b(SyncSettingsDao.this.__db, _statement, false);
        try {
            final SyncSettings _result;
            if(_cursor.moveToFirst()) {
                final int _tmpUid;
                _tmpUid = _cursor.getInt(0);
                final boolean _tmpMonitored;
                final int _tmp;
                _tmp = _cursor.getInt(1);
                _tmpMonitored = _tmp != 0;
                final int _tmpSendingPeriodMin;
                _tmpSendingPeriodMin = _cursor.getInt(2);
                _result = new SyncSettings(_tmpUid,_tmpMonitored,_tmpSendingPeriodMin);
            }
            else {
                _result = null;
            }
            return _result;
        }
        finally {
            _cursor.close();
            // This is in finally, so the statement is released after the cursor closes even when
            // reading fails.
            _statement.g();
        }
    }

    public SyncSettingsDao(final x_2 db) {
        this.__db = db;
        this.insertAdapter = new Insert(db);
        this.updateAdapter = new Update(db);
        // the delete statement is created but not kept
        new DeleteAll(db);
    }

    public static final class Insert extends j1.m_2<SyncSettings> {
        public Insert(final x_2 database) {
            super(database);
        }

        @Override
        public String createQuery() {
            // nullif turns a uid of 0 into NULL, so SQLite can pick the key; any other uid, e.g.
            // 1, is stored as given. OR ABORT makes a duplicate uid fail the insert.
            return "INSERT OR ABORT INTO `SyncSettings` (`uid`,`monitored`,`sendingPeriodMin`) VALUES (nullif(?, 0),?,?)";
        }

        @Override
        public void bind(final m1.f_2 statement, final SyncSettings entity) {
            statement.bindLong(1, entity.uid);
            final int _tmp;
            // Booleans are written as 1/0 and read back with != 0.
            _tmp = entity.monitored ? 1 : 0;
            statement.bindLong(2, _tmp);
            statement.bindLong(3, entity.sendingPeriodMin);
        }
    }

    public static final class Update extends j1.l_2<SyncSettings> {
        public Update(final x_2 database) {
            super(database);
        }
        @Override
        public String createQuery() {
            // OR REPLACE means a conflicting row is replaced instead of failing the update.
            return "UPDATE OR REPLACE `SyncSettings` SET `uid` = ?,`monitored` = ?,`sendingPeriodMin` = ? WHERE `uid` = ?";
        }

        @Override
        public void bind(final m1.f_2 statement, final SyncSettings entity) {
            statement.bindLong(1, entity.uid);
            final int _tmp;
            _tmp = entity.monitored ? 1 : 0;
            statement.bindLong(2, _tmp);
            statement.bindLong(3, entity.sendingPeriodMin);
            // The WHERE key is the same uid that is set, so a row is matched by its own uid and
            // never renumbered.
            statement.bindLong(4, entity.uid);
        }
    }

    /**
     * Clears every row, not only uid 1.
     */
    public static final class DeleteAll extends d0_2 {
        public DeleteAll(final x_2 database) {
            super(database);
        }

        @Override
        public String createQuery() {
            final String query = "DELETE FROM SyncSettings";
            return query;
        }
    }
}
