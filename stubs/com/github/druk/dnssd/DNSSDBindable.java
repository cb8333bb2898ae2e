/*
 * Stand-in for com.github.druk:dnssd (not served by a registry): the backend bound to the system
 * DNS-SD daemon; here the platform's NsdManager (see DNSSD).
 */
package com.github.druk.dnssd;

import android.content.Context;

public class DNSSDBindable extends DNSSD {
    public DNSSDBindable(Context context) {
        super(context);
    }
}
