/*
 * Stand-in for com.github.druk:dnssd (not served by a registry): a running service registration.
 */
package com.github.druk.dnssd;

public interface DNSSDRegistration extends DNSSDService {
}
