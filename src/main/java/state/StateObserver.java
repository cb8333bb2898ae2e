package state;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Logging of the observers that filter state updates. */
public final class StateObserver {
    public static final Logger logger = LoggerFactory.getLogger(StateObserver.class);

    private StateObserver() {
    }
}
