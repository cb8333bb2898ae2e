/*
 * Sets up DNS for a VPN builder and for the native DNS proxy. configure adds a fixed address as
 * the DNS server and routes it as a /32. It then reads IPv4 servers from the DNS file into the
 * static dnsServers list and finally calls applyDnsProxy. applyDnsProxy takes the system's current
 * DNS servers, removes the fixed address and everything in dnsServers, and optionally drops
 * non-IPv4 entries. It then hands the result, and the disabled list from settings, to the native
 * core, so configure must fill dnsServers before that subtraction uses it.
 */
package app.settings2;

import android.content.Context;
import android.net.VpnService;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.connection.ServerType;
import ru.meldator.caltalio.dst.NodeIpNameResolver;
import ru.meldator.caltalio.dst.dns.DnsConfig;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;

/**
 * Configures DNS servers for the VPN builder and DNS proxy.
 * Sets a fake DNS (11.254.254.254), reads DNS servers from dns.txt,
 * and writes the system DNS servers into the DNS proxy config.
 */
public final class DnsSetup
{
    /**
     * Static and shared: configure replaces it on each run, and applyDnsProxy subtracts it from
     * the system servers; it holds only strings that passed isValidIpv4.
     */
    public static ArrayList dnsServers = new ArrayList();

    public static final Logger logger = LoggerFactory.getLogger(DnsSetup.class);

    // add routes and dns servers to vpn builder
    public static void configure(Context appContext, final NativeCore vpnCore, AppPaths config, AppSettings core,
                                 VpnService.Builder builder, NodeIpNameResolver nodeIpNameResolver)
    {
        final String fakeDnsAddress = "11.254.254.254";
        builder.addDnsServer(fakeDnsAddress);
        // The /32 route sends traffic for that single address into the tunnel, so queries to the
        // advertised DNS server reach the VPN.
        builder.addRoute(fakeDnsAddress, 32);
        logger.debug("Configuration: fake DNS: {}", fakeDnsAddress);

        ArrayList dnsList = new ArrayList();
        DnsConfig dnsIo = null;
        File dnsFile = new File(config.getDnsFilePath());
        // A missing or unreadable file is not an error: dnsIo stays null and dnsServers ends up
        // empty.
        if (dnsFile.exists() && dnsFile.canRead())
        {
            try
            {
                dnsIo = new DnsConfig(dnsFile);
            }
            catch (IOException e)
            {
                logger.error("Cannot read {}", dnsFile);
                // On a parse failure the list is still replaced by the empty one and the proxy is
                // still configured, so a list from an earlier run is not kept.
                dnsServers = dnsList;
                applyDnsProxy(appContext, vpnCore, core);
                return;
            }
        }

        if (dnsIo != null)
        {
            List<String> dnsRules = dnsIo.getDnsList(nodeIpNameResolver);
            if (dnsRules != null)
            {
                for (String server : dnsRules)
                {
                    if (Ipv4Utils.isValidIpv4(server))
                    {
                        dnsList.add(server);
                        logger.debug("dns.txt → server: {}", server);
                    }
                    else
                    {
                        logger.error("skip dns.txt DNS server: {}", server);
                    }
                }
            }
        }

        dnsServers = dnsList;
        applyDnsProxy(appContext, vpnCore, core);
    }

    /**
     * Reads only the INTERNET option of the DNS file; if the file cannot be read, the option is
     * stored as false.
     */
    public static void updateInternetDnsOption(AppSettings prefs, AppPaths config)
    {
        boolean isOnInternetDnsOption;
        try
        {
            DnsConfig dnsIo = new DnsConfig(new File(config.getDnsFilePath()));
            isOnInternetDnsOption = dnsIo.isOnInternetDnsOption();
        }
        catch (IOException e)
        {
            logger.error("Cannot read dns.txt for INTERNET option", e);
            isOnInternetDnsOption = false;
        }

        logger.info("dns.txt: INTERNET={}", isOnInternetDnsOption ? "ON" : "OFF");

        prefs.setResolveInternetWithPrivateDns(isOnInternetDnsOption);
    }

    public static void applyDnsProxy(Context appContext, NativeCore vpnCore, AppSettings core)
    {
        List dnsServers = NetworkState.getDnsServers(appContext);

        dnsServers.remove("11.254.254.254");
        dnsServers.removeAll(DnsSetup.dnsServers);

        // When this is set, only entries that parse to an Inet4Address are kept; null, empty and
        // unparseable strings leave address null and are dropped with a warning.
        if (core.isSkipIpV6DhcpDns())
        {
            ArrayList filtered = new ArrayList();
            for (String server : (ArrayList<String>) dnsServers)
            {
                InetAddress address = null;
                if (server != null)
                {
                    try
                    {
                        if (!server.isEmpty())
                        {
                            address = InetAddress.getByName(server);
                        }
                    }
                    catch (Exception e)
                    {
                        // unresolvable entries are skipped below
                    }
                }
                if (address instanceof Inet4Address)
                {
                    filtered.add(server);
                }
                else
                {
                    logger.warn("Skip address: {}", server);
                }
            }
            dnsServers = filtered;
        }

        // Two separate calls configure the DHCP-learned servers and the disabled servers taken
        // from settings.
        vpnCore.configureDnsProxy(ServerType.DHCP_SERVERS, dnsServers);

        ArrayList<String> additionalDnsServers = new ArrayList(core.getDisabledDnsList());
        vpnCore.configureDnsProxy(ServerType.DISABLED_SERVERS, additionalDnsServers);
    }
}
