package ru.meldator.vipnetandroidclient.main;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks whether DNS queries reach the VPN's DNS proxy. With Android's Private DNS active
 * (API 28+, reported by NetworkStateObserver) the system sends its queries encrypted to the
 * Private DNS server and they bypass the proxy, so the check fails. A result, once committed,
 * holds until resetResultCheck (a Private DNS change).
 */
public final class DNSProxyChecker {
    public static final Logger LOG = LoggerFactory.getLogger(DNSProxyChecker.class);

    public enum CheckResult {
        OK,
        FAIL
    }

    private static volatile boolean activePrivateDNS = false;
    private static volatile CheckResult lastResult = null;

    private DNSProxyChecker() {
    }

    public static void setActivePrivateDNS(boolean active) {
        activePrivateDNS = active;
    }

    public static boolean getActivePrivateDNS() {
        return activePrivateDNS;
    }

    /** Forgets the committed result, so the next check runs again. */
    public static void resetResultCheck() {
        lastResult = null;
    }

    /** Something that may change the DNS path happened; source names who reports it. */
    public static void addEvent(String source) {
        LOG.debug("DNS proxy event from {}, Private DNS active: {}", source, activePrivateDNS);
    }

    public static CheckResult checkDNSProxy() {
        CheckResult result = lastResult;
        if (result != null) {
            return result;
        }
        return activePrivateDNS ? CheckResult.FAIL : CheckResult.OK;
    }

    public static void commitCheckResult(CheckResult result, Context context) {
        lastResult = result;
        if (result == CheckResult.FAIL) {
            LOG.warn("DNS queries bypass the VPN DNS proxy (Private DNS is active)");
        } else {
            LOG.debug("DNS proxy check: {}", result);
        }
    }
}
