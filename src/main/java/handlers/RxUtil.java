package handlers;

import app.settings2.CrashHandler;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Shared Rx error consumers.
 */
public final class RxUtil {
    /** Errors of the traffic statistics refresh timer go to the crash handler. */
    public static final Consumer<Throwable> TRAFFIC_STATS_ERROR_HANDLER =
            e -> CrashHandler.handleException("TrafficStats:RxError:", e);

    private RxUtil() {
    }
}
