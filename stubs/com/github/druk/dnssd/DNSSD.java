/*
 * Stand-in for com.github.druk:dnssd (the DNS-SD library over the native mDNSResponder, not served
 * by a registry). The operations are handed on to the platform's DNS-SD service,
 * android.net.nsd.NsdManager: register, resolve and browse, with the same callbacks.
 */
package com.github.druk.dnssd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DNSSD {
    /** Flag of a browse result for a service that went away. */
    public static final int SERVICE_LOST = 0x100;

    private final NsdManager nsdManager;

    protected DNSSD(Context context) {
        this.nsdManager = (NsdManager) context.getApplicationContext().getSystemService(Context.NSD_SERVICE);
    }

    private NsdManager manager() throws DNSSDException {
        if (nsdManager == null) {
            throw new DNSSDException(-65537, "DNS-SD service is not available");
        }
        return nsdManager;
    }

    private static String serviceType(String regType) {
        // NsdManager wants "_type._proto" without the trailing dot.
        return regType != null && regType.endsWith(".") ? regType.substring(0, regType.length() - 1) : regType;
    }

    /**
     * The flags, ifIndex, domain and host arguments are ignored in this stub, unlike the library,
     * which passes them on to mDNSResponder.
     */
    public DNSSDRegistration register(int flags, int ifIndex, String serviceName, String regType, String domain,
            String host, int port, TXTRecord txtRecord, final RegisterListener listener) throws DNSSDException {
        final NsdManager manager = manager();
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(serviceName);
        info.setServiceType(serviceType(regType));
        info.setPort(port);
        if (txtRecord != null) {
            for (Map.Entry<String, String> entry : txtRecord.toMap().entrySet()) {
                info.setAttribute(entry.getKey(), entry.getValue());
            }
        }
        final DNSSDRegistration[] registration = new DNSSDRegistration[1];
        final NsdManager.RegistrationListener nsdListener = new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                listener.operationFailed(registration[0], errorCode);
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
                listener.serviceRegistered(registration[0], 0, serviceInfo.getServiceName(), regType, domain);
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            }
        };
        registration[0] = () -> manager.unregisterService(nsdListener);
        manager.registerService(info, NsdManager.PROTOCOL_DNS_SD, nsdListener);
        return registration[0];
    }

    public DNSSDService resolve(int flags, int ifIndex, String serviceName, String regType, String domain,
            final ResolveListener listener) throws DNSSDException {
        NsdManager manager = manager();
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(serviceName);
        info.setServiceType(serviceType(regType));
        final boolean[] stopped = new boolean[1];
        final DNSSDService service = () -> stopped[0] = true;
        manager.resolveService(info, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                if (!stopped[0]) {
                    listener.operationFailed(service, errorCode);
                }
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                if (stopped[0]) {
                    return;
                }
                Map<String, String> txt = new LinkedHashMap<>();
                for (Map.Entry<String, byte[]> entry : serviceInfo.getAttributes().entrySet()) {
                    txt.put(entry.getKey(), entry.getValue() == null ? null : new String(entry.getValue()));
                }
                String hostName = serviceInfo.getHost() == null ? null : serviceInfo.getHost().getHostAddress();
                String fullName = serviceInfo.getServiceName() + "." + regType + domain;
                listener.serviceResolved(service, 0, ifIndex, fullName, hostName, serviceInfo.getPort(), txt);
            }
        });
        return service;
    }

    public DNSSDService browse(int flags, int ifIndex, final String regType, final String domain,
            final BrowseListener listener) throws DNSSDException {
        final NsdManager manager = manager();
        final DNSSDService[] browser = new DNSSDService[1];
        final NsdManager.DiscoveryListener nsdListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                listener.operationFailed(browser[0], errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                listener.serviceFound(browser[0], 0, ifIndex, serviceInfo.getServiceName(), regType, domain);
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                listener.serviceLost(browser[0], SERVICE_LOST, ifIndex, serviceInfo.getServiceName(), regType, domain);
            }
        };
        browser[0] = () -> manager.stopServiceDiscovery(nsdListener);
        manager.discoverServices(serviceType(regType), NsdManager.PROTOCOL_DNS_SD, nsdListener);
        return browser[0];
    }

    /**
     * Address records (rrtype 1 = A, 28 = AAAA; class 1 = IN) of a name. The platform has no
     * record query, so the name is looked up through the system resolver on a background thread and
     * each address of the asked type is answered; a failed lookup reports operationFailed.
     */
    public DNSSDService queryRecord(int flags, final int ifIndex, final String serviceName, final int rrtype,
            final int rrclass, boolean listenForUpdates, final QueryListener listener) throws DNSSDException {
        final boolean[] stopped = new boolean[1];
        final DNSSDService service = () -> stopped[0] = true;
        final String host = serviceName != null && serviceName.endsWith(".")
                ? serviceName.substring(0, serviceName.length() - 1) : serviceName;
        new Thread(() -> {
            java.net.InetAddress[] found;
            try {
                found = java.net.InetAddress.getAllByName(host);
            } catch (java.net.UnknownHostException e) {
                if (!stopped[0]) {
                    listener.operationFailed(service, -65538);
                }
                return;
            }
            for (java.net.InetAddress address : found) {
                // Only A and AAAA are answered here. Any other rrtype gets neither an answer nor a
                // failure, unlike the library, which queries any record type.
                boolean wanted = rrtype == 1 ? address instanceof java.net.Inet4Address
                        : rrtype == 28 && address instanceof java.net.Inet6Address;
                if (wanted && !stopped[0]) {
                    // Reports flags 0 and a fixed TTL of 120 for each address, and
                    // listenForUpdates is ignored after this single lookup. The library instead
                    // reports each record's own TTL.
                    listener.queryAnswered(service, 0, ifIndex, serviceName, rrtype, rrclass, address.getAddress(), 120);
                }
            }
        }, "dnssd-query").start();
        return service;
    }
}
