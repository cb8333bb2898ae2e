/*
 * Stores one SyncSettings row, with uid 1, in a Room database, with columns uid, monitored and
 * sendingPeriodMin. save and update each run one insert or update inside a transaction. getRecent
 * reads the row once on the calling thread. observe returns a Flowable that reads the row again on
 * the query executor when subscribed and after each change to the SyncSettings table. Insert and
 * Update hold the SQL and bind the entity's fields in column order, with monitored stored as 1 or
 * 0.
 */
package app.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class SyncSettingsDao implements SyncSettingsStore {

    public final RoomDatabase __db;
    public final Insert insertAdapter;
    public final Update updateAdapter;

    @Override public void save(SyncSettings settings) {
        // Room rejects this blocking call inside a suspending transaction; only a completed insert
        // marks success, so an exception rolls back and finally still ends the transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.insertAdapter.insert(settings);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override public Flowable<SyncSettings> observe() {
        // Acquired once per observe call and reused by every read; it is released only when the
        // callable is finalized.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `SyncSettings`.`uid` AS `uid`, `SyncSettings`.`monitored` AS `monitored`, `SyncSettings`.`sendingPeriodMin` AS `sendingPeriodMin` FROM SyncSettings WHERE uid = 1", 0);
        Callable<SyncSettings> _callable = new Callable<SyncSettings>() {
            @Override
            public SyncSettings call() throws Exception {
                final Cursor _cursor = DBUtil.query(SyncSettingsDao.this.__db, _statement, false);
                try {
                    final SyncSettings _result;
                    if(_cursor.moveToFirst()) {
                        final int _tmpUid;
                        _tmpUid = _cursor.getInt(0);
                        final boolean _tmpMonitored;
                        final int _tmp;
                        _tmp = _cursor.getInt(1);
                        // monitored is stored as an integer, and any nonzero value reads as true.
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
                _statement.release();
            }
        };
        // RxRoom.createFlowable: one emission per change of the SyncSettings table, each mapped
        // to a fresh read on the query executor.
        final Object marker = new Object();
        Executor queryExecutor = this.__db.getQueryExecutor();
        final Scheduler scheduler = Schedulers.from(queryExecutor);
        // Maybe.fromCallable completes empty when the callable returns null, so while no row with
        // uid 1 exists that change emits nothing rather than null.
        final Maybe<SyncSettings> maybe = Maybe.fromCallable(_callable);
        // One marker goes out when subscribed and one per invalidation of SyncSettings; LATEST
        // backpressure keeps only the newest pending marker, so a burst of writes during a read
        // leads to just one more read.
        Flowable<Object> tableChanges = Flowable.create(emitter -> {
            final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(new String[]{"SyncSettings"}) {
                @Override
                public void onInvalidated(Set<String> tables) {
                    if (!emitter.isCancelled()) {
                        emitter.onNext(marker);
                    }
                }
            };
            // The observer is registered only if the subscriber is still present, and cancelling
            // removes it from the invalidation tracker.
            if (!emitter.isCancelled()) {
                __db.getInvalidationTracker().addObserver(observer);
                emitter.setDisposable(Disposables.fromAction(() -> __db.getInvalidationTracker().removeObserver(observer)));
            }
            // This first marker makes a new subscriber read the current row without waiting for a
            // write.
            if (!emitter.isCancelled()) {
                emitter.onNext(marker);
            }
        }, BackpressureStrategy.LATEST);
        // Subscribing, unsubscribing and every read run on the query executor; flatMapMaybe turns
        // each marker into one fresh query.
        return tableChanges.subscribeOn(scheduler).unsubscribeOn(scheduler).observeOn(scheduler)
                .flatMapMaybe(o -> maybe);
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

    /**
     * Unlike observe, each call acquires its own statement and releases it in the finally block.
     */
    @Override public SyncSettings getRecent() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `SyncSettings`.`uid` AS `uid`, `SyncSettings`.`monitored` AS `monitored`, `SyncSettings`.`sendingPeriodMin` AS `sendingPeriodMin` FROM SyncSettings WHERE uid = 1", 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(SyncSettingsDao.this.__db, _statement, false);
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
            _statement.release();
        }
    }

    public SyncSettingsDao(final RoomDatabase db) {
        this.__db = db;
        this.insertAdapter = new Insert(db);
        this.updateAdapter = new Update(db);
        // the delete statement is created but not kept
        new DeleteAll(db);
    }

    public static final class Insert extends EntityInsertionAdapter<SyncSettings> {
        public Insert(final RoomDatabase database) {
            super(database);
        }

        @Override
        public String createQuery() {
            // nullif(?, 0) stores NULL in place of a uid of 0; OR ABORT makes a constraint
            // violation abort this statement with an error.
            return "INSERT OR ABORT INTO `SyncSettings` (`uid`,`monitored`,`sendingPeriodMin`) VALUES (nullif(?, 0),?,?)";
        }

        @Override
        public void bind(final SupportSQLiteStatement statement, final SyncSettings entity) {
            // Bind indexes follow the column order in createQuery: uid, monitored as 1 or 0, then
            // sendingPeriodMin.
            statement.bindLong(1, entity.uid);
            final int _tmp;
            _tmp = entity.monitored ? 1 : 0;
            statement.bindLong(2, _tmp);
            statement.bindLong(3, entity.sendingPeriodMin);
        }
    }

    public static final class Update extends EntityDeletionOrUpdateAdapter<SyncSettings> {
        public Update(final RoomDatabase database) {
            super(database);
        }
        @Override
        public String createQuery() {
            // uid appears both as the new value and as the WHERE key; OR REPLACE resolves a
            // uniqueness conflict by replacing the clashing row.
            return "UPDATE OR REPLACE `SyncSettings` SET `uid` = ?,`monitored` = ?,`sendingPeriodMin` = ? WHERE `uid` = ?";
        }

        @Override
        public void bind(final SupportSQLiteStatement statement, final SyncSettings entity) {
            statement.bindLong(1, entity.uid);
            final int _tmp;
            _tmp = entity.monitored ? 1 : 0;
            statement.bindLong(2, _tmp);
            statement.bindLong(3, entity.sendingPeriodMin);
            statement.bindLong(4, entity.uid);
        }
    }

    public static final class DeleteAll extends SharedSQLiteStatement {
        public DeleteAll(final RoomDatabase database) {
            super(database);
        }

        @Override
        public String createQuery() {
            final String query = "DELETE FROM SyncSettings";
            return query;
        }
    }
}
