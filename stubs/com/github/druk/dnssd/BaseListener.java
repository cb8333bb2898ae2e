/*
 * Stand-in for com.github.druk:dnssd (not served by a registry): the failure callback shared by
 * all listeners.
 */
package com.github.druk.dnssd;

public interface BaseListener {
    void operationFailed(DNSSDService service, int errorCode);
}
