package app.util;

/**
 * Thread helpers.
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /** Gives the calling thread the given name, as thread dumps and logs show it. */
    public static void setCurrentThreadName(String name) {
        Thread.currentThread().setName(name);
    }
}
