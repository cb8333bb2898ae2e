package app.inventory;

import java.util.Calendar;

/**
 * An inventory that is brought up to date for a calendar date by a CalendarTask on a thread of its
 * own; force redoes the update even when it was already done for that date.
 */
public interface InventoryEntity {
    void update(Calendar calendar, boolean force);
}
