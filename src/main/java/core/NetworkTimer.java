package core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Logging of the network timers (delays counted in seconds before a network step runs again). */
public final class NetworkTimer {
    public static final Logger logger = LoggerFactory.getLogger(NetworkTimer.class);

    private NetworkTimer() {
    }
}
