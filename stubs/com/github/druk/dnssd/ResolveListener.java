/*
 * Stand-in for com.github.druk:dnssd (not served by a registry): resolve callbacks.
 */
package com.github.druk.dnssd;

import java.util.Map;

public interface ResolveListener extends BaseListener {
    void serviceResolved(DNSSDService resolver, int flags, int ifIndex, String fullName, String hostName, int port,
            Map<String, String> txtRecord);
}
