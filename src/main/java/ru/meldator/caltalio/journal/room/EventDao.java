package ru.meldator.caltalio.journal.room;

import java.util.List;

/** Data access for the journal's Event table. */
public interface EventDao {
    void insertAll(Event... events);

    void clear();

    /** Deletes the events older than the last event of the given type key. */
    void clearBeforeLast(String key);

    List<Event> getAll();

    int getCount();

    /** Deletes the n oldest events. */
    void clearFirst(int n);
}
