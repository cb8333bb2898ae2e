package app.startup;

import java.util.Calendar;

import app.inventory.InventoryEntity;

/**
 * Brings the owner's inventory up to date for the calendar date; started on a new thread by
 * CalendarTaskLauncher.
 */
public final class CalendarTask implements Runnable {
    public final InventoryEntity owner;
    public final Calendar calendar;
    public final boolean force;

    public CalendarTask(InventoryEntity owner, Calendar calendar, boolean force) {
        this.owner = owner;
        this.calendar = calendar;
        this.force = force;
    }

    @Override
    public void run() {
        owner.update(calendar, force);
    }
}
