/*
 * A Runnable that, when run, starts a new thread running a CalendarTask built from the stored
 * owner, calendar and force flag. run therefore returns without waiting, and each run starts
 * another thread.
 */
package app.startup;

import java.util.Calendar;

import app.inventory.InventoryEntity;

public final class CalendarTaskLauncher implements Runnable {
    public final InventoryEntity owner;
    public final Calendar calendar;
    public final boolean force;

    public CalendarTaskLauncher(InventoryEntity owner, Calendar calendar, boolean force) {
        this.owner = owner;
        this.calendar = calendar;
        this.force = force;
    }

    @Override
    public final void run() {
        new Thread(new CalendarTask(owner, calendar, force)).start();
    }
}
