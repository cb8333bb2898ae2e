package ru.meldator.caltalio.journal.room;

import java.util.List;

/** Data access for the journal's Profile table. */
public interface ProfileDao {
    void clear();

    void insertAll(Profile... profiles);

    void delete(Profile profile);

    List<Profile> getAll();

    /** The most recently stored profile, or null. */
    Profile getRecent();
}
