/*
 * Takes a snapshot of the device's active network at construction. It asks the ConnectivityManager
 * for the connected network and sorts it by networkType into 550 (none), 551 (Wi-Fi), 552 (mobile)
 * or 553 (Ethernet). It also builds a name that describe, equals and hashCode use to tell networks
 * apart. The device IP and netmask are static fields shared by every instance, and
 * refreshNetworkInfo recomputes them and passes them to the native core. Static helpers find the
 * smallest interface MTU, gather DNS servers from all networks, and push MTU changes to the core
 * only when the value changes.
 */
package app.settings2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroid.core.Utils;
import vpn.task.IpAddressUtil;

/**
 * 网络状态
 */
public class NetworkState {
    public final static Logger LOG = LoggerFactory.getLogger(NetworkState.class);
    public final ConnectivityManager connectivityManager;
    public WifiManager wifiManager = null;
    /**
     * Starts at 550, which hasNetwork and describe treat as no network; the constructor replaces
     * it only for a connected network of a recognised type.
     */
    public int networkType = 550;
    public String networkName = null;
    /**
     * Static, so the latest IP found by any instance or refresh is visible to all; null means no
     * usable address was found.
     */
    public static String deviceIp = null;
    /**
     * Holds the netmask as a long; it is reset to 0 whenever no device IP could be resolved.
     */
    public static long deviceNetmask = 0L;
    /**
     * discoverMinMtu never returns -1, so the first updateMtu call always pushes an MTU to the
     * core.
     */
    public static int cachedMtu = -1;

    public NetworkState(Context context) {
        // "connectivity" is the Context.CONNECTIVITY_SERVICE name; if the manager is null, the
        // instance stays at type 550 with a null name.
        this.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkCapabilities networkCapabilities = null;
        getDnsServers(context);
        if (this.connectivityManager != null) {
            Network net = this.connectivityManager.getActiveNetwork();
            // getNetworkCapabilities may throw; the exception is logged and the capabilities stay
            // null.
            try {
                networkCapabilities = this.connectivityManager.getNetworkCapabilities(net);
            } catch (Exception exc) {
                LOG.error("Cant get network capabilities", exc);
            }
            if (networkCapabilities != null) {
                networkCapabilities.getLinkDownstreamBandwidthKbps();
                networkCapabilities.getLinkUpstreamBandwidthKbps();
            }
            NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                int type = info.getType();
                LOG.debug("Connected network: type = {}({}), subtype = {}({}), reason = {}, extra = {}", Integer.valueOf(type), info.getTypeName(), Integer.valueOf(info.getSubtype()), info.getSubtypeName(), info.getReason(), info.getExtraInfo());
                // The subtype name is only the default label; the Wi-Fi and Ethernet branches
                // below replace it.
                this.networkName = info.getSubtypeName();
                // Type 1 is ConnectivityManager.TYPE_WIFI. The name becomes the SSID plus BSSID,
                // or the extra info when the SSID is unavailable, followed by a suffix derived
                // from the DHCP addresses, so the name changes with the access point or the lease
                // details.
                if (type == 1) {
                    this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
                    WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
                    // Android reports SSIDs wrapped in double quotes, so the quotes are stripped
                    // before the name is built.
                    String ssidWifiName = wifiInfo.getSSID().replace("\"", "");
                    DhcpInfo dhcpInfo = this.wifiManager.getDhcpInfo();
                    String dhcpInfoStr = "\u16c9no-dhcp";
                    if (dhcpInfo != null) {
                        // Each DHCP field is multiplied by 31 and the products are summed with 7
                        // in int arithmetic that may wrap; e.g. ipAddress 1 and all other fields 0
                        // give 31+7=38, written as hex "26".
                        dhcpInfoStr = "\u16c9dhcp:" + Integer.toHexString(dhcpInfo.ipAddress * 31 + 7 + dhcpInfo.serverAddress * 31 + dhcpInfo.gateway * 31 + dhcpInfo.dns1 * 31 + dhcpInfo.dns2 * 31);
                    }
                    // Android returns this placeholder when the SSID is hidden from the app; the
                    // extra info (quotes removed, or an empty string) takes its place, and no
                    // BSSID is appended.
                    if ("<unknown ssid>".equals(ssidWifiName)) {
                        String extraInfo = info.getExtraInfo();
                        ssidWifiName = extraInfo != null ? extraInfo.replaceAll("\"", "") : "";
                        LOG.warn("Replacing ❮unknown ssid❯ with {}", ssidWifiName);
                    } else {
                        ssidWifiName = ssidWifiName + "/" + wifiInfo.getBSSID();
                    }
                    LOG.info("Generated network name: {}{}", ssidWifiName, dhcpInfoStr);
                    this.networkName = ssidWifiName + dhcpInfoStr;
                    this.networkType = 551;
                    // findWifiIp checks networkType and wifiManager, so it must run after both are
                    // set above.
                    deviceIp = findWifiIp();
                } else if (type == 0 || type == 45) {
                    this.networkType = 552;
                    deviceIp = findLocalIp();
                    if (this.networkName == null || "".equals(this.networkName)) {
                        this.networkName = "Mobile";
                    }
                } else if (type == 9) {
                    this.networkType = 553;
                    deviceIp = findLocalIp();
                    this.networkName = info.getExtraInfo();
                }
            }
            NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                LOG.debug("NetworkInfo: extra : {}", activeNetworkInfo.getExtraInfo());
            }
        }
    }

    /**
     * Scans every interface that is up and returns the smallest positive MTU below 1500; if no
     * interface is smaller, or enumeration throws, it returns 1500. Example: lo at 65536, wlan0 at
     * 1500 and tun0 at 1400 give 1400.
     */
    public static int discoverMinMtu() {
        int minMtu = 1500;
        String ifaceWithMminMtu = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (true) {
                if (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    if (networkInterface.isUp()) {
                        int curMtu = networkInterface.getMTU();
                        // The comparison is strict, so an interface at exactly 1500 is never
                        // recorded, and nothing is logged at info level in that case.
                        if (curMtu > 0 && curMtu < minMtu) {
                            ifaceWithMminMtu = networkInterface.getName();
                            LOG.debug("Taking MTU from interface {}: {}", ifaceWithMminMtu, Integer.valueOf(curMtu));
                            minMtu = curMtu;
                        }
                    }
                } else {
                    break;
                }
            }
            if (ifaceWithMminMtu != null) {
                LOG.info("Got minimal MTU {} from interface {}", Integer.valueOf(minMtu), ifaceWithMminMtu);
            }
        } catch (SocketException e) {
            LOG.error("Cannot discover MTU", e);
        }
        return minMtu;
    }

    /**
     * Collects the DNS servers of every network the ConnectivityManager knows about, not only the
     * active one, as host address strings. Duplicates across networks are kept, and a missing
     * manager or network list gives an empty list.
     */
    public static List<String> getDnsServers(Context context) {
        init();
        ArrayList<InetAddress> dnsServers = new ArrayList<>();
        ConnectivityManager conman = (ConnectivityManager) context.getSystemService("connectivity");
        Network[] networks = conman == null ? null : conman.getAllNetworks();
        if (networks == null) {
            LOG.error("Network list is empty");
        } else {
            for (int i = 0; i < networks.length; i++) {
                LinkProperties linkProperty = conman.getLinkProperties(networks[i]);
                if (linkProperty != null) {
                    List<InetAddress> servers = linkProperty.getDnsServers();
                    dnsServers.addAll(servers);
                }
            }
        }
        ArrayList<String> result = new ArrayList<>();
        Iterator<InetAddress> it = dnsServers.iterator();
        while (it.hasNext()) {
            result.add(it.next().getHostAddress());
        }
        return result;
    }

    public static void init() {
    }

    public final boolean hasNetwork() {
        return this.networkType != 550;
    }

    /**
     * A static check that does not depend on any snapshot; it returns false when there is no
     * manager or no active network.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager conman = (ConnectivityManager) context.getSystemService("connectivity");
        if (conman != null) {
            NetworkInfo activeNetwork = conman.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return false;
    }

    /**
     * Recomputes the shared deviceIp and deviceNetmask. A Wi-Fi snapshot tries the wlan interface
     * first, and every type falls back to the first non-tun IPv4 address. On success the IP and
     * mask are sent to the driver; on failure both static fields are reset and the driver is not
     * called.
     */
    public final void refreshNetworkInfo(ru.meldator.vipnetandroid.core.NativeCore driver) {
        NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            LOG.debug("NetworkInfo: extra : {}", activeNetworkInfo.getExtraInfo());
        }
        if (this.networkType == 551) {
            deviceIp = findWifiIp();
        } else {
            deviceIp = null;
        }
        if (deviceIp == null) {
            LOG.debug("Wifi IP is not detected");
            deviceIp = findLocalIp();
        }
        if (deviceIp == null) {
            deviceNetmask = 0L;
            LOG.error("Cannot get device IP");
            return;
        }
        try {
            // getByName only parses a literal address string without a DNS lookup; text that fails
            // to parse lands in the UnknownHostException branch.
            InetAddress addr = InetAddress.getByName(deviceIp);
            deviceNetmask = getNetmask(addr);
            LOG.debug("Device IP: {}/{}", deviceIp, IpAddressUtil.formatAddress(deviceNetmask));
            driver.setNetworkInfo(new String[]{deviceIp}, deviceNetmask);
        } catch (UnknownHostException exc) {
            deviceIp = null;
            deviceNetmask = 0L;
            LOG.error("Cannot get device IP", exc);
        }
    }

    /**
     * Finds the interface that holds the address and returns the mask for its first IPv4 entry
     * from Ipv4Utils.NETMASKS, indexed by prefix length (a /24 entry reads index 24). If there is
     * no IPv4 entry, or a SocketException occurs, it falls back to the Wi-Fi DHCP netmask and then
     * to 0. If the OS finds no interface for the address, it returns 0 at once.
     */
    public final long getNetmask(InetAddress device) {
        LOG.debug("DHCP discover broadcast for address: {}", device.getHostAddress());
        try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(device);
            if (networkInterface != null) {
                LOG.debug("DHCP iface name: {}", networkInterface.getName());
                Iterator<InterfaceAddress> it = networkInterface.getInterfaceAddresses().iterator();
                while (it.hasNext()) {
                    InterfaceAddress ifAddr = it.next();
                    InetAddress addr = ifAddr.getAddress();
                    if (addr instanceof Inet4Address) {
                        int netPrefixLength = ifAddr.getNetworkPrefixLength();
                        long netMask = app.settings2.Ipv4Utils.NETMASKS[netPrefixLength];
                        LOG.debug("DHCP iface netmask {}", IpAddressUtil.formatAddress(netMask));
                        return netMask;
                    }
                }
            } else {
                LOG.warn("OS returned null for network interface address {}", device.getHostAddress());
                return 0L;
            }
        } catch (SocketException exc) {
            LOG.error("Cannot get network interface from address", exc);
        }
        DhcpInfo dhcpInfo = this.wifiManager != null ? this.wifiManager.getDhcpInfo() : null;
        if (dhcpInfo != null) {
            Logger logger = LOG;
            int i = dhcpInfo.netmask;
            InetAddress addr2 = null;
            try {
                addr2 = InetAddress.getByAddress(new byte[]{(byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24)});
            } catch (UnknownHostException ignored) {
            }
            logger.debug("DHCP netmask: {}", addr2 != null ? addr2.getHostAddress() : "0.0.0.0");
            return dhcpInfo.netmask;
        }
        return 0L;
    }

    /**
     * Returns the first non-loopback address that Ipv4Utils.isValidIpv4 accepts, skipping
     * interfaces whose names start with tun. It returns null when no address qualifies or
     * enumeration throws.
     */
    public final String findLocalIp() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = intf.getName();
                if (name != null && !name.startsWith("tun")) {
                    for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                        if (!addr.isLoopbackAddress()) {
                            // Upper-casing only changes hex letters in IPv6 text; the IPv4 check
                            // that follows decides which address is used.
                            String sAddr = addr.getHostAddress().toUpperCase();
                            if (Ipv4Utils.isValidIpv4(sAddr)) {
                                return sAddr;
                            }
                        }
                    }
                    continue;
                }
            }
        } catch (Exception ex) {
            LOG.error("Cannot get device ip", ex);
        }
        return null;
    }

    public static void addIpv4Address(List<androidx.core.util.Pair<String, Inet4Address>> addresses, InetAddress addr, String iface) {
        if (addr instanceof Inet4Address) {
            Inet4Address addr4 = (Inet4Address) addr;
            if (!addr4.getHostAddress().equals("0.0.0.0")) {
                addresses.add(new androidx.core.util.Pair<>(iface, addr4));
            }
        }
    }

    /**
     * Works only for a Wi-Fi snapshot that has a WifiManager. On the first wlan* interface with
     * any addresses, it returns the first valid IPv4 address, or, if there is none, the last
     * address with its '%' suffix cut off. Interfaces without addresses are skipped, and null
     * means no match or a SocketException.
     */
    public final String findWifiIp() {
        if (hasNetwork() && this.networkType == 551 && this.wifiManager != null) {
            try {
                Enumeration<NetworkInterface> list = NetworkInterface.getNetworkInterfaces();
                while (list.hasMoreElements()) {
                    NetworkInterface elem = list.nextElement();
                    String name = elem.getName();
                    if (name != null && name.startsWith("wlan")) {
                        List<InetAddress> addressList = Collections.list(elem.getInetAddresses());
                        if (!addressList.isEmpty()) {
                            String hostAddress = null;
                            for (InetAddress address : addressList) {
                                hostAddress = address.getHostAddress();
                                if (Ipv4Utils.isValidIpv4(hostAddress)) {
                                    return hostAddress;
                                }
                                // 37 is the '%' character that starts an IPv6 scope id, so
                                // fe80::1%wlan0 becomes fe80::1.
                                int percent = hostAddress.indexOf(37);
                                if (percent >= 0) {
                                    hostAddress = hostAddress.substring(0, percent);
                                }
                            }
                            return hostAddress;
                        }
                        continue;
                    }
                }
            } catch (SocketException ex) {
                LOG.error("Cannot get network interfaces", ex);
                return null;
            }
        }
        return null;
    }

    /**
     * Sends the smallest interface MTU to the core only when it differs from the static cached
     * value, then returns the cached value. Example: cached 1500 and discovered 1400 set the
     * driver to 1400 and return 1400; a second call that also finds 1400 only returns it.
     */
    public static Integer updateMtu(NativeCore core) {
        int newMtu = discoverMinMtu();
        LOG.trace("updateMTU: defaultMTU = {}, currentMTU = {}, minMTU = {}", 1500, Integer.valueOf(cachedMtu), Integer.valueOf(newMtu));
        if (newMtu != cachedMtu) {
            LOG.info("Changing MTU {} → {}", Integer.valueOf(cachedMtu), Integer.valueOf(newMtu));
            cachedMtu = newMtu;
            core.setDriverMTU(newMtu);
        } else {
            LOG.trace("MTU change is not required");
        }
        return Integer.valueOf(cachedMtu);
    }


    @Override
    public final String toString() {
        return describe();
    }

    /**
     * Formats the snapshot by type. A mobile network whose name fell back to "Mobile" prints as
     * "Mobile [ip]" rather than repeating the label, and any other type prints DISCONNECTED.
     */
    public final String describe() {
        switch (this.networkType) {
            case 551:
                return String.format("WiFi: %s [%s]", this.networkName, deviceIp);
            case 552:
                return "Mobile".equals(this.networkName) ? String.format("Mobile [%s]", deviceIp) : String.format("Mobile: %s [%s]", this.networkName, deviceIp);
            case 553:
                return String.format("Ethernet: %s [%s]", this.networkName, deviceIp);
            default:
                return "DISCONNECTED";
        }
    }

    /**
     * Two snapshots match when their types are equal and, if this side has a non-empty name, their
     * names are equal. Two 550 snapshots match without a name check, and other nameless pairs are
     * logged and treated as different.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        NetworkState that = (NetworkState) other;
        if (this.networkType != that.networkType) {
            return false;
        }
        if (this.networkName != null && !this.networkName.isEmpty()) {
            return this.networkName.equals(that.networkName);
        }
        if (this.networkType == 550 && this.networkType == that.networkType) {
            return true;
        }
        LOG.error("Cannot compare networks {} and {}!", Utils.getClassNameAndHashCode(this), other);
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines type and name with the usual 31 multiplier; e.g. type 551 with a null name
        // hashes to 551*31 = 17081.
        int result = this.networkType;
        return (result * 31) + (this.networkName != null ? this.networkName.hashCode() : 0);
    }
}
