package ru.meldator.caltalio.journal.room;

import androidx.room.RoomDatabase;

/** The event journal database (journal.db): events, profile snapshots and syncs. */
public abstract class JournalDatabase extends RoomDatabase {
    public abstract EventDao eventDao();

    public abstract ProfileDao profileDao();

    public abstract SyncDao syncDao();
}
