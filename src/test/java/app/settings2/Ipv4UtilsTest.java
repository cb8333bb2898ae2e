/*
 * Checks Ipv4Utils.matchRoute against one AddressPair holding an address range and a name range,
 * and checks isValidIpv4 on well-formed and malformed strings.
 */
package app.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import vpn.task.AddressPair;

/** The host list's search by address: which route (address or name range) holds an address. */
public class Ipv4UtilsTest {
    private final List<AddressPair> routes = Arrays.asList(
            new AddressPair("10.0.0.1", "10.0.0.255", "192.168.0.1", "192.168.0.9"));

    @Test
    public void matchRouteFindsTheAddressOrNameRangeThatHoldsTheAddress() {
        assertEquals("10.0.0.1 - 10.0.0.255", Ipv4Utils.matchRoute(new int[]{10, 0, 0, 5}, routes));
        assertEquals(routes.get(0).nameRange(), Ipv4Utils.matchRoute(new int[]{192, 168, 0, 3}, routes));
        assertNull(Ipv4Utils.matchRoute(new int[]{172, 16, 0, 1}, routes));
    }

    @Test
    public void isValidIpv4TakesDottedQuadsOnly() {
        assertTrue(Ipv4Utils.isValidIpv4("192.168.1.10"));
        assertFalse(Ipv4Utils.isValidIpv4("192.168.1"));
        assertFalse(Ipv4Utils.isValidIpv4("192.168.1.256"));
        assertFalse(Ipv4Utils.isValidIpv4("192.168.a.1"));
    }
}
