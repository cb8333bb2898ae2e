/*
 * Stand-in for com.github.druk:dnssd (not served by a registry): record query callbacks.
 */
package com.github.druk.dnssd;

public interface QueryListener extends BaseListener {
    void queryAnswered(DNSSDService query, int flags, int ifIndex, String fullName, int rrtype, int rrclass,
            byte[] rdata, int ttl);
}
