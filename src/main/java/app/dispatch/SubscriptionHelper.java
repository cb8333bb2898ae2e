package app.dispatch;

import android.database.Cursor;

import com.google.android.datatransport.Encoding;

/**
 * Helpers of the event store's subscriptions: the payload encoding of stored events, cursor
 * reading that always closes the cursor, and the hook told when a subscription is disposed.
 */
public final class SubscriptionHelper {
    /** Encoding of stored event payloads. */
    public static final Encoding ENCODING = Encoding.of("proto");

    private SubscriptionHelper() {
    }

    /** Reads the cursor with the reader and closes it, also on failure. */
    public static <T> T withCursor(Cursor cursor, EventStore.Function<Cursor, T> reader) {
        try {
            return reader.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Told when a subscription is disposed. */
    public interface Unsubscriber {
        void unsubscribe();
    }
}
