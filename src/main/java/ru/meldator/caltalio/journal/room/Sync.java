/*
 * Records one synchronization run: the time it covers from, when it began and whether it finished.
 * SyncStatusConverter turns the status to and from its enum name so SyncDao_Impl can store it.
 */
package ru.meldator.caltalio.journal.room;

import java.util.Date;

public class Sync {
    private int uid;
    /**
     * Defaults are the epoch, the creation moment and STARTED; reading a row through SyncDao_Impl
     * overwrites all three with stored values.
     */
    private Date fromTime = new Date(0);
    private Date startTime = new Date();
    private Status status = Status.STARTED;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return uid + ": " + DateConverter.dateToTimestamp(fromTime) + " to " + DateConverter.dateToTimestamp(startTime) + " - " + status;
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        STARTED,
        COMPLETE
    }

    public static class SyncStatusConverter {
        /**
         * Only exact, case-sensitive names match; null or any other string yields null, e.g.
         * "complete" gives null.
         */
        public static Status fromString(String value) {
            return value == null ? null :
                    value.equals(Status.STARTED.name()) ? Status.STARTED :
                        value.equals(Status.COMPLETE.name()) ? Status.COMPLETE : null;
        }

        public static String toString(Status value) {
            return value == null ? null : value.name();
        }
    }
}
