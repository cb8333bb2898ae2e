/*
 * Holds one journal row in memory: EventDao_Impl binds its four fields into an insert and fills
 * them back from each row it reads, with time passing through DateConverter both ways.
 */
package ru.meldator.caltalio.journal.room;

import java.util.Date;

import ru.meldator.caltalio.journal.JournalEventType;

/**
 * A row of the journal's Event table: when it happened, the event type key and optional details.
 */
public class Event {
    /**
     * Stays 0 until the row is stored, and an insert with uid 0 lets the database assign the next
     * uid.
     */
    private int uid;
    /**
     * A new Event carries its creation moment, and a row whose stored time cannot be parsed is
     * read back with a null time.
     */
    private Date time = new Date();
    private String type;
    private String info;

    public Event() {
    }

    public Event(JournalEventType type, String info) {
        this.type = type.getKey();
        this.info = info;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "Event{uid=" + uid + ", time=" + time + ", type=" + type + ", info=" + info + "}";
    }
}
