/*
 * Relays the outcome of a service registration into a Flowable emitter and drops callbacks once
 * the subscriber has cancelled. A failure becomes a RuntimeException carrying the error code.
 */
package app.discovery;

import com.github.druk.dnssd.DNSSDRegistration;
import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.RegisterListener;

import io.reactivex.FlowableEmitter;

public final class RegisterCallback implements RegisterListener {

  public final FlowableEmitter<? super ServiceInfo> emitter;

  public RegisterCallback(FlowableEmitter<? super ServiceInfo> emitter) {
    this.emitter = emitter;
  }

  // Registration successful
  @Override
  public final void serviceRegistered(DNSSDRegistration registration, int flags,
                                      String serviceName, String regType, String domain) {
    if (this.emitter.isCancelled()) {
      return;
    }
    // Emits the confirmed name, type, domain and flags but never completes. The stream and the
    // registration therefore stay up until the subscriber cancels.
    ServiceInfo.Builder builder = new ServiceInfo.Builder(flags, 0, serviceName, regType, domain);
    ServiceInfo service = new ServiceInfo(builder);
    this.emitter.onNext(service);
  }

  // Error
  @Override
  public final void operationFailed(DNSSDService service, int errorCode) {
    if (this.emitter.isCancelled()) {
      return;
    }
    this.emitter.onError(new RuntimeException("DNSSD browse error: " + errorCode));
  }
}
