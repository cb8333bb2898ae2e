/*
 * Completes a resolve request by filling in host details on a copy of the requested ServiceInfo
 * and emitting it. Callbacks after cancellation are dropped, and a failure becomes a
 * RuntimeException with the error code.
 */
package app.discovery;

import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.ResolveListener;

import java.util.Map;

import io.reactivex.FlowableEmitter;

public final class ResolveCallback implements ResolveListener {

  public final ServiceInfo.Builder info;

  public final FlowableEmitter<? super ServiceInfo> emitter;

  public ResolveCallback(FlowableEmitter<? super ServiceInfo> emitter, ServiceInfo service) {
    this.emitter = emitter;
    this.info = new ServiceInfo.Builder(service);
  }

  // Resolve succeeded.
  @Override
  public final void serviceResolved(DNSSDService service, int flags, int ifIndex,
                                    String fullName, String hostName, int port, Map<String, String> txtRecord) {
    if (this.emitter.isCancelled()) {
      return;
    }
    // Only the port, host name and TXT records are taken from the reply; the callback's flags,
    // interface index and full name are ignored. Completing right after the single item ends the
    // stream, which stops the resolve.
    ServiceInfo.Builder builder = this.info;
    builder.port = port;
    builder.hostname = hostName;
    builder.txtRecords = txtRecord;
    ServiceInfo resolved = new ServiceInfo(builder);
    this.emitter.onNext(resolved);
    this.emitter.onComplete();
  }

  // Error
  @Override
  public final void operationFailed(DNSSDService service, int errorCode) {
    if (this.emitter.isCancelled()) {
      return;
    }
    this.emitter.onError(new RuntimeException("DNSSD resolve error: " + errorCode));
  }

}
