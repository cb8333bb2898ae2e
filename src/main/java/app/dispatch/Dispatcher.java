package app.dispatch;

/**
 * Hands out the database the event store's transactions run on.
 */
public final class Dispatcher {
    private Dispatcher() {
    }

    /** Produces the (writable) database. */
    public interface Callback {
        Object getDatabase();
    }
}
