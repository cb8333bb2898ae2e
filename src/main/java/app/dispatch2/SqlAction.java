/*
 * Adapts one pair of fields to two RxJava roles: as an Observable source it scans the directory
 * held in bindArgs and then completes, and as a Function it runs sql on a database with bindArgs
 * as its arguments.
 */
package app.dispatch2;

import app.db.SupportDatabase;
import app.dst.DstScanner;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;

public final class SqlAction implements Function, ObservableOnSubscribe {
    public final String sql;
    public final Object bindArgs;

    public SqlAction(String sql, Object bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    @Override
    public void subscribe(ObservableEmitter scope) {
        // In this role bindArgs must be a File; onComplete is reached only after the scan returns
        // normally.
        File file = (File) bindArgs;
        new DstScanner(scope, sql).scanDirectory(file);
        scope.onComplete();
    }

    @Override
    public Object apply(Object s) {
        ((SupportDatabase) s).execSQL(sql, (Object[]) bindArgs);
        return null;
    }
}
