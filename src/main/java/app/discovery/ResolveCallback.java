package app.discovery;

import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.ResolveListener;

import java.util.Map;

import operators.CreatedStream;
import reactive.Emitter;

public final class ResolveCallback implements ResolveListener {

  public final ServiceInfo.Builder info;

  public final Emitter<? super ServiceInfo> emitter;

  public ResolveCallback(Emitter<? super ServiceInfo> emitter, ServiceInfo service) {
    this.emitter = emitter;
    // Copies the requested service so the result keeps its name, type and domain.
    this.info = new ServiceInfo.Builder(service);
  }

  // Resolve succeeded.
  @Override
  public final void serviceResolved(DNSSDService service, int flags, int ifIndex,
                                    String fullName, String hostName, int port, Map<String, String> txtRecord) {
    if (((CreatedStream.SourceEmitter) this.emitter).isCancelled()) {
      return;
    }
    ServiceInfo.Builder builder = this.info;
    // Fills in only what resolution supplies: port, host and TXT map.
    builder.port = port;
    builder.hostname = hostName;
    builder.txtRecords = txtRecord;
    ServiceInfo resolved = new ServiceInfo(builder);
    this.emitter.emit(resolved);
    // Completes after the first result, so each subscription yields at most one resolution.
    this.emitter.complete();
  }

  // Error
  @Override
  public final void operationFailed(DNSSDService service, int errorCode) {
    // Errors after cancellation are ignored.
    if (((CreatedStream.SourceEmitter) this.emitter).isCancelled()) {
      return;
    }
    ((CreatedStream.SourceEmitter) this.emitter).fail(new RuntimeException("DNSSD resolve error: " + errorCode));
  }

}
