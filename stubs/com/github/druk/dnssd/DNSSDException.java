/*
 * Stand-in for com.github.druk:dnssd (the DNS-SD library over the native mDNSResponder, not served
 * by a registry): the exception its operations throw.
 */
package com.github.druk.dnssd;

public class DNSSDException extends Exception {
    private final int errorCode;

    public DNSSDException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
