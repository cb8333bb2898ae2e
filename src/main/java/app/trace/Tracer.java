package app.trace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trace marks for following the service's work in the log: each mark names the step and the
 * thread it runs on.
 */
public final class Tracer {
    public static final Logger LOG = LoggerFactory.getLogger(Tracer.class);

    private Tracer() {
    }

    public static void mark(String name) {
        LOG.trace("mark {} [{}]", name, Thread.currentThread().getName());
    }
}
