/*
 * Starts one of two DNS-SD operations on the owner's DNSSD instance for the service described by
 * params. Registration copies the TXT map into a TXTRecord and reports through a RegisterCallback.
 * Resolution reports through a ResolveCallback seeded with params. The returned handle is what
 * DnssdOperator stops when the stream ends.
 */
package app.discovery;

import com.github.druk.dnssd.DNSSD;
import com.github.druk.dnssd.DNSSDException;
import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.TXTRecord;

import java.util.Map;

import io.reactivex.FlowableEmitter;

public final class DnssdOperation implements DnssdOperator.ServiceStarter {
  /**
   * 0 selects registration; any other value selects resolution.
   */
  public final int kind;
  public final DnssdOperator owner;
  public final ServiceInfo params;

  @Override
  public final DNSSDService start(FlowableEmitter emitter) throws DNSSDException {
    switch (this.kind) {
      case 0:
        DnssdOperator operator = this.owner;
        ServiceInfo params = this.params;

        DNSSD dnssd = operator.dnssd;

        int flags = params.flags;
        int ifIndex = params.ifIndex;
        String serviceName = params.serviceName;
        String regType = params.regType;
        String domain = params.domain;
        Map<String, String> txtRecords = params.txtRecords;
        TXTRecord record = new TXTRecord();

        // Each map entry becomes one key and value in the record, so an empty map registers an
        // empty record.
        for (Map.Entry<String, String> entry : txtRecords.entrySet()) {
          String value = entry.getValue();
          String key = entry.getKey();
          record.set(key, value);
        }
        return dnssd.register(flags, ifIndex, serviceName, regType, domain, null,
                params.port, record, new RegisterCallback(emitter));
      default:
        operator = this.owner;
        params = this.params;
        return operator.dnssd.resolve(params.flags, params.ifIndex, params.serviceName, params.regType, params.domain,
                new ResolveCallback(emitter, params));
    }
  }

  public DnssdOperation(DnssdOperator owner, ServiceInfo params, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.params = params;
  }

}
