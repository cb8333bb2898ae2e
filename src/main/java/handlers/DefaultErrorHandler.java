/*
 * Consumes Throwables from Rx subscriptions by logging them at error level. It implements both the
 * RxJava 3 and RxJava 2 Consumer, so the one shared instance fits either library's subscribe.
 */
package handlers;

import io.reactivex.rxjava3.functions.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Error consumer for Rx subscriptions (RxJava 3 and 2) whose failures are only logged.
 */
public final class DefaultErrorHandler implements Consumer<Throwable>, io.reactivex.functions.Consumer<Throwable> {
    public static final DefaultErrorHandler INSTANCE = new DefaultErrorHandler();

    private static final Logger LOG = LoggerFactory.getLogger(DefaultErrorHandler.class);

    private DefaultErrorHandler() {
    }

    @Override
    public void accept(Throwable error) {
        // The error is passed again as the last argument, so SLF4J logs its stack trace as well as
        // the message. A null message prints as "null".
        LOG.error("Rx subscription failed: {}", error.getMessage(), error);
    }
}
