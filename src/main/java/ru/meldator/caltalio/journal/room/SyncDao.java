package ru.meldator.caltalio.journal.room;

import java.util.List;

/** Data access for the journal's Sync table. */
public interface SyncDao {
    void clear();

    void insertAll(Sync... syncs);

    void delete(Sync sync);

    void update(Sync sync);

    List<Sync> getAll();

    /** The most recently stored sync, or null. */
    Sync getRecent();
}
