/*
 * Adapts DNS-SD browse callbacks to an RxJava Flowable. Each found or lost service becomes a
 * ServiceInfo passed to the emitter, and a failed operation ends the flow with an error. Every
 * callback first checks whether the subscriber has cancelled, and if so does nothing.
 */
package app.discovery;

import com.github.druk.dnssd.BrowseListener;
import com.github.druk.dnssd.DNSSDService;

import io.reactivex.FlowableEmitter;

/**
 * Emits one ServiceInfo per browse result; a lost service is emitted with the LOST flag set.
 * The browse never completes by itself.
 */
public final class BrowseCallback implements BrowseListener {
    public final FlowableEmitter<? super ServiceInfo> emitter;

    public BrowseCallback(FlowableEmitter<? super ServiceInfo> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void serviceFound(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType,
            String domain) {
        if (emitter.isCancelled()) {
            return;
        }
        emitter.onNext(new ServiceInfo(new ServiceInfo.Builder(flags, ifIndex, serviceName, regType, domain)));
    }

    @Override
    public void serviceLost(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType,
            String domain) {
        if (emitter.isCancelled()) {
            return;
        }
        // OR-ing in LOST keeps the library's own flag bits; for example, flags 0x2 becomes 0x102,
        // and isLost then returns true.
        emitter.onNext(new ServiceInfo(new ServiceInfo.Builder(flags | ServiceInfo.LOST, ifIndex, serviceName, regType,
                domain)));
    }

    @Override
    public void operationFailed(DNSSDService service, int errorCode) {
        if (emitter.isCancelled()) {
            return;
        }
        // onError ends the flow, so the subscriber gets no more services from this browse.
        emitter.onError(new RuntimeException("DNSSD browse error: " + errorCode));
    }
}
