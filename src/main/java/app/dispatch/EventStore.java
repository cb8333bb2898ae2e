package app.dispatch;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.TransportContext;

/**
 * The SQLite event store of the transport runtime, as the merged lambdas use it: the database, the
 * context row id of an endpoint, and the function type its transactions run.
 */
public interface EventStore {
    /** Row id of the endpoint's transport context, or null when it has none. */
    Long getContextId(SQLiteDatabase db, TransportContext endpoint);

    SQLiteDatabase getDatabase();

    /** One metadata entry of an event (key and value). */
    final class KeyValue {
        public final String key;
        public final String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /** A step run inside the store (on a database, a cursor, ...). */
    interface Function<T, U> {
        U apply(T input);
    }
}
