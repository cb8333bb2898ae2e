package vpn.task;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IP address utilities.
 */
public final class IpAddressUtil {
    public static final Logger log = LoggerFactory.getLogger(IpAddressUtil.class);

    /**
     * Formats a 32-bit IPv4 address (stored as a long) into dotted quad string.
     *
     * @param ipLong IPv4 address as unsigned 32-bit value stored in long
     * @return dotted quad notation like "192.168.1.1"
     */
    public static String formatAddress(long ipLong) {
        return String.format(Locale.US, "%d.%d.%d.%d",
                (ipLong >> 24) & 0xFF,
                (ipLong >> 16) & 0xFF,
                (ipLong >> 8) & 0xFF,
                ipLong & 0xFF
        );
    }

    /**
     * Parses a hex ID string (e.g. "0x1A2B" or "1A2B") into a numeric value.
     *
     * @param id hex string, optionally prefixed with "0x"
     * @return parsed value, 0 if the string is null, or null if the string is not a valid hex number
     */
    public static Long parseHexLong(String id) {
        // Null yields 0 rather than null, so callers cannot tell it from "0".
        if(id == null) return 0L;
        // Only a lowercase "0x" prefix is stripped, so "0X1A" returns null.
        if(id.startsWith("0x")) id = id.substring(2);
        try {
            // An empty string, or a value above 7FFFFFFFFFFFFFFF, throws here and returns null.
            return Long.parseLong(id, 16);
        } catch (NumberFormatException nf) {
            return null;
        }
    }

    /**
     * Resolves hostname to IPv4 address as a long value.
     *
     * @param hostname hostname or IP address string
     * @return IPv4 address as long, or 0 if resolution failed
     */
    public static long resolveAddress(String hostname) {
        try {
            InetAddress inetAddress = InetAddress.getByName(hostname);
            byte[] address = inetAddress.getAddress();
            if (address.length != 4) {
                log.error("Address {} is not IPv4", hostname);
                return 0;
            }

            long ipNumber = 0;
            for (int i = 0; i < 4; i++) {
                ipNumber += (address[i] & 0xFFL) << (8 * (3 - i));
            }

            return ipNumber;
        } catch (UnknownHostException e) {
            log.error("Cannot parse address {}", hostname, e);
            // 0 cannot be told apart from a host that resolves to 0.0.0.0.
            return 0;
        }
    }
}
