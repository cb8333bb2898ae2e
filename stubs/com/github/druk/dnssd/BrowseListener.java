/*
 * Stand-in for com.github.druk:dnssd (not served by a registry): browse callbacks.
 */
package com.github.druk.dnssd;

public interface BrowseListener extends BaseListener {
    void serviceFound(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);

    void serviceLost(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);
}
