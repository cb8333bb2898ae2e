/*
 * Stand-in for com.github.druk:dnssd (not served by a registry): registration callbacks.
 */
package com.github.druk.dnssd;

public interface RegisterListener extends BaseListener {
    void serviceRegistered(DNSSDRegistration registration, int flags, String serviceName, String regType,
            String domain);
}
