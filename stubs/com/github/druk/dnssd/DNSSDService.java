/*
 * Stand-in for com.github.druk:dnssd (not served by a registry): a running DNS-SD operation.
 */
package com.github.druk.dnssd;

public interface DNSSDService {
    /** Stops the operation; no callback follows. */
    void stop();
}
