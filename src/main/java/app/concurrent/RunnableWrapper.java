package app.concurrent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a task and logs anything it throws before passing it on, so a failure on a worker thread
 * always reaches the log.
 */
public final class RunnableWrapper implements Runnable {
    public static final Logger LOG = LoggerFactory.getLogger(RunnableWrapper.class);

    public final Runnable runnable;

    public RunnableWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (RuntimeException | Error e) {
            LOG.error("Uncaught exception in {}", Thread.currentThread().getName(), e);
            throw e;
        }
    }
}
