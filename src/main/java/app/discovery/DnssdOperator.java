/*
 * Turns a DNS-SD operation into an RxJava Flowable whose lifetime controls the native service.
 * subscribe wraps a ServiceStarter in a BrowseSubscription, which starts the operation when a
 * subscriber arrives and keeps the returned DNSSDService handle. After completion, error or
 * cancellation, doFinally calls the same object's run to stop that handle. Items are buffered
 * without bound.
 */
package app.discovery;

import com.github.druk.dnssd.DNSSD;
import com.github.druk.dnssd.DNSSDException;
import com.github.druk.dnssd.DNSSDService;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Action;

public abstract class DnssdOperator {
    public final DNSSD dnssd;

    /**
     * Executes a DNSSD service.
     *
     * @param <T> the type of the response to the service
     */
    public final <T> Flowable<T> subscribe(final ServiceStarter<T> service) {
        BrowseSubscription browseSubscription = new BrowseSubscription(service);
        int capacity = Flowable.bufferSize();
        Flowable<T> onSubscribe = Flowable.create(browseSubscription, BackpressureStrategy.BUFFER);
        return onSubscribe.doFinally(browseSubscription);
    }

    public interface ServiceStarter<T> {
        DNSSDService start(FlowableEmitter<T> emitter) throws DNSSDException;
    }

    public static final class BrowseSubscription<T> implements FlowableOnSubscribe<T>, Action {

        public final ServiceStarter<T> operation;

        public DNSSDService service;

        public BrowseSubscription(ServiceStarter<T> operation) {
            this.operation = operation;
        }

        /**
         * Skips starting when the subscriber has already cancelled. A DNSSDException from start is
         * delivered as onError instead of escaping.
         */
        @Override
        public final void subscribe(FlowableEmitter<T> emitter) {
            FlowableEmitter<T> sourceEmitter = emitter;
            if (!sourceEmitter.isCancelled()) {
                if (this.operation != null) {
                    try {
                        this.service = this.operation.start(sourceEmitter);
                    } catch (DNSSDException e) {
                        sourceEmitter.onError(e);
                    }
                }
            }
        }

        /**
         * Stops the running service at most once: the handle is cleared after stop, so a repeated
         * call does nothing.
         */
        @Override
        public final void run() {
            DNSSDService service = this.service;
            if (service != null) {
                service.stop();

                this.service = null;
            }

        }
    }

    public DnssdOperator(DNSSD dnssd) {
        this.dnssd = dnssd;
    }
}
