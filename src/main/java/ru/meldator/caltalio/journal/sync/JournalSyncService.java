package ru.meldator.caltalio.journal.sync;

import android.content.Context;

import ru.meldator.caltalio.journal.room.JournalDatabase;

/**
 * STUB implementation of {@link JournalSyncService}, that does nothing
 */
public class JournalSyncService {

    // region Public methods

    public static void allowSync() {
    }

    public static void disallowSync() {
    }

    /**
     * @param context   context
     * @param journalDb database
     */
    public static void init(Context context, JournalDatabase journalDb) {
    }

    /**
     * Always false; setEnabled stores nothing, so this never changes.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * @param enabled enabled
     */
    public static void setEnabled(boolean enabled) {

    }

    public static void start() {

    }

    public static void stop() {

    }

    /**
     * @return sync allowed
     */
    public static boolean isSyncAllowed() {
        // Always false, whatever allowSync or disallowSync were called with, since neither keeps
        // any state.
        return false;
    }

    // endregion // Public methods
}
