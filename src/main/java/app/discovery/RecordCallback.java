package app.discovery;

import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.QueryListener;

import java.net.InetAddress;
import java.net.UnknownHostException;

import io.reactivex.FlowableEmitter;

/**
 * Listener of an address record query (A or AAAA) for a resolved service: each answer adds the
 * address to the service and emits the service with the addresses found so far.
 */
public final class RecordCallback implements QueryListener {

  public final FlowableEmitter<? super ServiceInfo> emitter;

  public final ServiceInfo.Builder info;

  public RecordCallback(FlowableEmitter<? super ServiceInfo> emitter, ServiceInfo.Builder info) {
    this.emitter = emitter;
    this.info = info;
  }

  @Override
  public final void queryAnswered(DNSSDService query, int flags, int ifIndex, String fullName, int rrtype,
                                  int rrclass, byte[] rdata, int ttl) {
    if (this.emitter.isCancelled()) {
      return;
    }
    try {
      this.info.addresses.add(InetAddress.getByAddress(rdata));
    } catch (UnknownHostException e) {
      // rdata of a wrong length is no address.
      this.emitter.onError(e);
      return;
    }
    this.emitter.onNext(new ServiceInfo(this.info));
  }

  @Override
  public final void operationFailed(DNSSDService service, int errorCode) {
    // Errors after cancellation are ignored.
    if (this.emitter.isCancelled()) {
      return;
    }
    this.emitter.onError(new RuntimeException("DNSSD queryRecord error: " + errorCode));
  }
}
