/*
 * Backs the operator with a DNSSDBindable built from the given context.
 */
package app.discovery;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;

import com.github.druk.dnssd.DNSSDBindable;

@TargetApi(VERSION_CODES.JELLY_BEAN)
public final class LocalDnssd extends DnssdOperator {

  public LocalDnssd(Context context) {
    super(new DNSSDBindable(context));
  }
}
