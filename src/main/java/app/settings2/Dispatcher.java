package app.settings2;

import com.jakewharton.rxrelay2.PublishRelay;

/**
 * Hands the native core's callbacks (time-sync requests from the coordinator, IP-server messages)
 * to the app's listeners.
 */
public class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    /** Time difference to the coordinator the coordinator asked to sync. */
    public final PublishRelay<UtcOffset> onUtcOffsetChanged = PublishRelay.create();

    /** Messages from the IP server. */
    public final PublishRelay<ServerMessageInfo> onServerMessage = PublishRelay.create();

    /** A listener that works on the app's database. */
    public interface Callback {
        Object getDatabase();
    }
}
