/*
 * Checks HostRecord through a Parcel round trip and its derived views (task codes, privilege
 * level, server and connect tasks, address pairs). It also checks id formatting, and
 * IpAddressUtil's hex parsing and IPv4 formatting.
 */
package vpn.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.meldator.caltalio.dst.ap.PrivilegeLevel;

/** Host list records: parcelling, task codes, privilege, ids and IPv4 text. */
@RunWith(RobolectricTestRunner.class)
public class HostRecordTest {
    @Test
    public void hostSurvivesParcelWithTasksAndPrivilege() {
        HostRecord host = new HostRecord(0x1A2B0001L, "Gateway");
        host.ip = IpAddressUtil.resolveAddress("10.0.0.5");
        host.tasks.add(new TaskEntry(TaskType.TASK_IP_SERVER, PrivilegeTier.DEFAULT));
        // An unknown task code and privilege code. After the round trip, this task prints as FFFF
        // in taskCodes, between 0018 and 0017.
        host.tasks.add(new TaskEntry(TaskType.fromCode(0x1234), PrivilegeTier.fromCode(0x99)));
        host.tasks.add(new TaskEntry(TaskType.TASK_VPN_HOST, PrivilegeTier.fromCode(0x31)));
        host.names.add(new AddressPair("10.0.0.1", "10.0.0.9", null, null));
        host.hidden = true;

        Parcel parcel = Parcel.obtain();
        host.writeToParcel(parcel, 0);
        // Rewinds to position 0 before reading; otherwise CREATOR would start from the end of the
        // written data.
        parcel.setDataPosition(0);
        HostRecord copy = HostRecord.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("10.0.0.5", copy.formatIp());
        assertEquals("Gateway", copy.label);
        assertTrue(copy.hidden);
        assertEquals(Arrays.asList("0018", "FFFF", "0017"), copy.taskCodes());
        assertEquals(PrivilegeLevel.MEDIUM, copy.privilegeLevel());
        assertTrue(copy.hasServerTask());
        assertFalse(copy.hasCaltalioConnect());
        assertEquals(1, copy.names.size());
    }

    @Test
    public void idsPrintAsHexAndNetworkPrefix() {
        HostRecord host = new HostRecord(0x1A2B0001L, "n");
        assertEquals("1A2B0001", host.formatHexId());
        // The file name is the id in lowercase hex plus ".caltalio".
        assertEquals("1a2b0001.caltalio", host.fileName());
        // The top 16 bits of 0x1A2B0001 are 0x1A2B. networkPrefix gives them in decimal (1×4096 +
        // 10×256 + 2×16 + 11 = 6699), and formatNetworkId gives them in hex.
        assertEquals("6699", host.networkPrefix());
        assertEquals("1A2B", host.formatNetworkId());
        assertFalse(new HostRecord(0, "none").isValid());
        // A host with no tasks reads as UNDEFINED privilege.
        assertEquals(PrivilegeLevel.UNDEFINED, new HostRecord(1, "bare").privilegeLevel());
    }

    @Test
    public void hexIdsParseWithLowercasePrefixOnly() {
        assertEquals(Long.valueOf(0x1A2B), IpAddressUtil.parseHexLong("0x1a2b"));
        assertEquals(Long.valueOf(0x1A2B), IpAddressUtil.parseHexLong("1A2B"));
        // An uppercase 0X prefix gives null, while a null input gives 0.
        assertNull(IpAddressUtil.parseHexLong("0X1A"));
        assertEquals(Long.valueOf(0), IpAddressUtil.parseHexLong(null));
        // Each byte of 0xC0A801FF prints from the top: C0=192, A8=168, 01=1, FF=255.
        assertEquals("192.168.1.255", IpAddressUtil.formatAddress(0xC0A801FFL));
        assertSame(TaskType.TASK_UNKNOWN, TaskType.fromCode(0x4242));
    }
}
