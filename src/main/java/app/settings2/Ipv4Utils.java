/*
 * Static IPv4 helpers. matchRoute finds the first routing rule whose name range or address range
 * contains a destination given as octets. isValidIpv4 checks a dotted-quad string, and formatIpv4
 * turns a 32-bit value into text. matchRoute compares octet by octet from the most significant.
 * Once a destination octet lies strictly inside a bound, that bound's later octets are widened to
 * 0xFF or 0, so the remaining octets pass.
 */
package app.settings2;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.Utils;
import vpn.task.AddressPair;

/**
 * IPv4 address utilities.
 *
 * Matches a destination IP against address and name ranges of routing rules,
 * validates dotted IPv4 strings and formats numeric addresses.
 * Uses byte-by-byte comparison with carry-forward propagation.
 */
public final class Ipv4Utils
{
    /**
     * Entry n is the mask with the top n of 32 bits set, from 0 for /0 to 0xFFFFFFFF for /32.
     */
    public static final int[] NETMASKS = {
            0,          // 0
            0x80000000, // 1
            0xC0000000, // 2
            0xE0000000, // 3
            0xF0000000, // 4
            0xF8000000, // 5
            0xFC000000, // 6
            0xFE000000,
            0xFF000000, // 8
            0xFF800000, // 9
            0xFFC00000, // 10
            0xFFE00000,
            0xFFF00000, // 12
            0xFFF80000, // 13
            0xFFFC0000, // 14
            0xFFFE0000,
            0xFFFF0000, // 16
            0xFFFF8000, // 17
            0xFFFFC000, // 18
            0xFFFFE000,
            0xFFFFF000, // 20
            0xFFFFF800, // 21
            0xFFFFFC00, // 22
            0xFFFFFE00,
            0xFFFFFF00, // 24
            0xFFFFFF80, // 25
            0xFFFFFFC0, // 26
            0xFFFFFFE0,
            0xFFFFFFF0, // 28
            0xFFFFFFF8, // 29
            0xFFFFFFFC, // 30
            0xFFFFFFFE,
            0xFFFFFFFF, // 32
    };

    public static final Logger logger = LoggerFactory.getLogger(Ipv4Utils.class);

    /**
     * Returns the name range or address range of the first rule whose bounds contain destAddress,
     * or null if none does. A destAddress shorter than 4 octets is tried at each byte offset of
     * the bounds. Each bound's octets are read with toBytes before each offset is tried.
     */
    public static String matchRoute(int[] destAddress, List<AddressPair> routes)
    {
        // Rules are tried in list order and the first match wins; at each octet the name range is
        // checked before the address range.
        for (AddressPair rangeElement : routes)
        {
            for (int byteNo = 0; byteNo < 4; byteNo++)
            {
                // Bounds are parsed again for each offset because the loop below overwrites their
                // octets while widening.
                int[] addressHigh = toBytes(rangeElement.toAddress);
                int[] addressLow = toBytes(rangeElement.fromAddress);
                int[] nameHigh = toBytes(rangeElement.toName);
                int[] nameLow = toBytes(rangeElement.fromName);
                boolean nameMatching = true;
                boolean addressMatching = true;
                // byteNo aligns a shorter destination with later octets of the bounds; e.g. a
                // two-octet destination {5,1} is compared with octets 0–1, then 1–2, then 2–3.
                for (int i = 0; i < destAddress.length && i + byteNo < 4; i++)
                {
                    if (i > 0)
                    {
                        if (addressMatching & destAddress[i - 1] < addressHigh[i + byteNo - 1]) addressHigh[i + byteNo] = 0xFF;
                        if (nameMatching & destAddress[i - 1] < nameHigh[i + byteNo - 1]) nameHigh[i + byteNo] = 0xFF;
                        // The same widening applies to lower bounds: a previous octet strictly
                        // above the lower bound lets this octet go down to 0.
                        if (nameMatching & nameLow[i + byteNo - 1] < destAddress[i - 1]) nameLow[i + byteNo] = 0;
                        if (addressMatching & addressLow[i + byteNo - 1] < destAddress[i - 1]) addressLow[i + byteNo] = 0;
                    }
                    if (nameMatching & destAddress[i] <= nameHigh[i + byteNo] & destAddress[i] >= nameLow[i + byteNo])
                    {
                        nameMatching = true;
                        // A match is returned only when the last destination octet passes, so
                        // every octet has been checked against the same rule.
                        if (i == destAddress.length - 1) return rangeElement.nameRange();
                    }
                    else
                    {
                        nameMatching = false;
                    }
                    if (addressMatching & destAddress[i] <= addressHigh[i + byteNo] & destAddress[i] >= addressLow[i + byteNo])
                    {
                        addressMatching = true;
                        if (i == destAddress.length - 1) return rangeElement.addressRange();
                    }
                    else
                    {
                        addressMatching = false;
                    }
                    // Once both ranges have failed at some octet, later octets cannot bring them
                    // back, so this offset is abandoned.
                    if (!nameMatching & !addressMatching) break; // no chance of finding a good rule
                }
                // A full four-octet destination fits only offset 0, so the other offsets are
                // skipped.
                if (destAddress.length == 4) break; // already tested, no need to repeat
            }
        }
        return null;
    }

    // return false if not valid
    public static boolean isValidIpv4(String rawIpv4)
    {
        if ("0.0.0.0".equals(rawIpv4)) return false; // catch 0.0.0.0
        String[] tokens = rawIpv4.split("\\.");
        if (tokens.length != 4) return false;
        for (int i = 0; i < 4; i++)
        {
            if (tokens[i].length() == 0) return false;
            if (tokens[i].length() > 1 && tokens[i].startsWith("0")) return false;
            if (tokens[i].charAt(0) == '-' || tokens[i].charAt(0) == '+') return false;
            int integerValue;
            try
            {
                integerValue = Integer.parseInt(tokens[i]);
            }
            catch (NumberFormatException e)
            {
                return false;
            }
            if (integerValue > 255) return false;
        }
        return true;
    }

    public static String formatIpv4(long addr)
    {
        return String.format(Locale.US, "%d.%d.%d.%d",
                (addr >>>24),
                (addr & 0xffffff) >>> 16,
                (addr & 0xffff) >>> 8,
                (addr & 0xff));
    }

    private static int[] toBytes(String ip)
    {
        // The dot is escaped because split takes a regular expression.
        return Utils.strArrayToIntArray(ip.split("\\."));
    }
}
