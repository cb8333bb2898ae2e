package app.discovery;

import com.github.druk.dnssd.DNSSD;
import com.github.druk.dnssd.DNSSDException;
import com.github.druk.dnssd.DNSSDService;

import app.function.ExecutableTask;
import operators.CleanupStream;
import operators.CreatedStream;
import reactive.Emitter;
import reactive.EmitterSource;
import reactive.Stream;

public abstract class DnssdOperator {
    public final DNSSD dnssd;

    /**
     * Executes a DNSSD service.
     *
     * @param <T> the type of the response to the service
     */
    public final <T> Stream<T> subscribe(final ServiceStarter<T> service) {
        // One object both starts the DNSSD service on subscribe and stops it on cleanup.
        BrowseSubscription browseSubscription = new BrowseSubscription(service);
        int capacity = Stream.BUFFER_SIZE;
        CreatedStream onSubscribe = new CreatedStream<>(browseSubscription, 3);
        // On cleanup, run is invoked and the native service is stopped when the stream ends or is
        // cancelled.
        return new CleanupStream<>(onSubscribe, browseSubscription);
    }

    public interface ServiceStarter<T> {
        DNSSDService start(Emitter<? super T> emitter) throws DNSSDException;
    }

    public static final class BrowseSubscription<T> implements EmitterSource<T>, ExecutableTask {

        public final ServiceStarter<T> operation;

        public DNSSDService service;

        public BrowseSubscription(ServiceStarter<T> operation) {
            this.operation = operation;
        }

        @Override
        public final void subscribe(Emitter<T> emitter) {
            CreatedStream.SourceEmitter<T> sourceEmitter = (CreatedStream.SourceEmitter) emitter;
            // Nothing is started if the subscriber has already cancelled, so no native service is
            // left orphaned.
            if (!sourceEmitter.isCancelled()) {
                // With a null operation the stream never emits.
                if (this.operation != null) {
                    try {
                        this.service = this.operation.start(sourceEmitter);
                    } catch (DNSSDException e) {
                        // Start failures reach the subscriber as a stream error rather than being
                        // thrown.
                        sourceEmitter.fail(e);
                    }
                }
            }
        }

        @Override
        public final void run() {
            // Clearing the field makes repeated cleanup calls no-ops.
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
