/*
 * Wraps one greenrobot EventBus, the library's process-wide default. It is created when the class
 * loads and returned by all three getters, so every caller shares one set of subscribers and
 * sticky events. Most methods forward straight to the bus. Two add behaviour of their own: track
 * treats a Class argument as a sticky event to remove, and cancelEventDelivery turns the library's
 * failure into EventDeliveryException.
 */
package app.key;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * The app's event bus: the process-wide greenrobot EventBus under the names the app calls it by
 * (getDefault/getInstance/instance; post, track, send, log; remove/clear = removeStickyEvent,
 * dispatch = cancelEventDelivery; trackScreen/untrackScreen = register/unregister).
 */
public class Analytics {
    private static final Analytics DEFAULT = new Analytics(EventBus.getDefault());

    private final EventBus bus;

    /**
     * Package-private, so code outside this package reaches the bus only through the static
     * getters.
     */
    Analytics(EventBus bus) {
        this.bus = bus;
    }

    public static Analytics getDefault() {
        return DEFAULT;
    }

    public static Analytics getInstance() {
        return DEFAULT;
    }

    public static Analytics instance() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    /** register(subscriber, sticky, priority) */
    public void register(Object subscriber, boolean sticky, int priority) {
        // A sticky registration gets the latest sticky event of each subscribed type right away.
        // Subscribers with a higher priority receive an event first.
        if (sticky) {
            bus.registerSticky(subscriber, priority);
        } else {
            bus.register(subscriber, priority);
        }
    }

    public void trackScreen(Object subscriber, boolean sticky, int priority) {
        register(subscriber, sticky, priority);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void untrackScreen(Object subscriber) {
        unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void track(Object event) {
        // This check comes first, so a Class object can never be posted through track, although
        // post would accept one. The removed sticky event is discarded.
        if (event instanceof Class) {
            // A class names a sticky event to drop.
            bus.removeStickyEvent((Class<?>) event);
            return;
        }
        bus.post(event);
    }

    public void send(Object event) {
        bus.post(event);
    }

    public void log(Object event) {
        bus.post(event);
    }

    public void postSticky(Object event) {
        bus.postSticky(event);
    }

    public <T> T getStickyEvent(Class<T> eventType) {
        return bus.getStickyEvent(eventType);
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        return bus.removeStickyEvent(eventType);
    }

    public <T> T remove(Class<T> eventType) {
        return bus.removeStickyEvent(eventType);
    }

    public <T> T clear(Class<T> eventType) {
        return bus.removeStickyEvent(eventType);
    }

    /** Cancels delivery of the event being posted; only legal inside a posting subscriber. */
    public void cancelEventDelivery(Object event) {
        try {
            // greenrobot allows this only from a subscriber running on the posting thread, for the
            // event that is being delivered. Otherwise the bus throws EventBusException.
            bus.cancelEventDelivery(event);
        } catch (EventBusException e) {
            // Keeps the bus's message and cause, and lets callers catch the failure as this
            // package's AnalyticsException.
            throw new EventDeliveryException(e.getMessage(), e);
        }
    }

    public void dispatch(Object event) {
        cancelEventDelivery(event);
    }
}
