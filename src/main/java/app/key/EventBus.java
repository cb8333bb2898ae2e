package app.key;

/**
 * The app's event bus under its plain name: the same process-wide bus as Analytics.
 */
public final class EventBus {
    private EventBus() {
    }

    public static Analytics getDefault() {
        return Analytics.getDefault();
    }
}
