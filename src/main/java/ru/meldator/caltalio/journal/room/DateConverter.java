package ru.meldator.caltalio.journal.room;

import java.util.Date;

/**
 * How dates are stored in the journal database: as the text of their milliseconds since the
 * epoch. Null stays null.
 */
public final class DateConverter {
    private DateConverter() {
    }

    public static String dateToTimestamp(Date date) {
        return date == null ? null : String.valueOf(date.getTime());
    }

    public static Date fromTimestamp(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new Date(Long.parseLong(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
