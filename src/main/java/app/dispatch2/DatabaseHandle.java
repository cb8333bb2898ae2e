package app.dispatch2;

/**
 * A database handle that is handed back when its user is done with it.
 */
public interface DatabaseHandle {

    /** Gives a handle back (closes it, or returns it to its pool). */
    interface Releaser {
        void release();
    }
}
