package vpn.task;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.meldator.caltalio.dst.ap.PrivilegeLevel;

/**
 * A host from the CaltaLio network topology.
 */
public final class HostRecord implements Parcelable {
    /**
     * Numeric identifier, also used in hex form as the file name.
     */
    public final long id;

    /**
     * IPv4 address as an unsigned 32-bit value.
     */
    public long ip;

    public final String label;

    public long serial;

    public int flags = 0;

    public ArrayList<TaskEntry> tasks = new ArrayList<>();

    public List<AddressPair> names = new ArrayList<>();

    public boolean hidden = false;

    public boolean enabled = true;

    public boolean dirty = false;

    public HostRecord(long id, String label) {
        this.id = id;
        this.label = label;
    }

    /**
     * Reads must follow the exact order of writeToParcel. dirty is not parcelled, so it is always
     * false after unparcelling.
     */
    public HostRecord(Parcel in) {
        id = in.readLong();
        label = in.readString();
        ip = in.readLong();
        serial = in.readLong();
        flags = in.readInt();
        // readList appends into the freshly created empty lists.
        in.readList(tasks, HostRecord.class.getClassLoader());
        in.readList(names, HostRecord.class.getClassLoader());
        hidden = in.readInt() != 0;
        enabled = in.readInt() != 0;
    }

    public static final Creator<HostRecord> CREATOR = new Creator<HostRecord>() {
        @Override
        public HostRecord createFromParcel(Parcel in) {
            return new HostRecord(in);
        }

        @Override
        public HostRecord[] newArray(int size) {
            return new HostRecord[size];
        }
    };

    public static String formatId(long id) {
        // Pads to at least eight uppercase hex digits. Ids wider than 32 bits print longer.
        return String.format(Locale.US, "%08X", id);
    }

    public String fileName() {
        // Lowercase hex, unlike formatId. For example, id 0x1A2B gives "00001a2b.caltalio".
        return String.format(Locale.US, "%08x.caltalio", id);
    }

    public String formatIp() {
        return IpAddressUtil.formatAddress(ip);
    }

    /**
     * @return hex id as a String
     */
    public String formatHexId() {
        return formatId(id);
    }

    /**
     * @return node network id as a prefix number
     */
    public String networkPrefix() {
        // Drops the low 16 bits. For example, id 0x1A2B0001 gives "6699".
        long networkId = id >> 16;
        return String.format(Locale.US, "%d", networkId);
    }

    /**
     * @return node network id (the high 16 bits) as four uppercase hex digits, the prefix of
     * formatHexId for ids of 32 bits
     */
    public String formatNetworkId() {
        return String.format(Locale.US, "%04X", id >> 16);
    }

    /**
     * @return hex id, as the diagnostics commands take it
     */
    public String getId() {
        return formatHexId();
    }

    /**
     * A record with id 0 names no node.
     */
    public boolean isValid() {
        return id != 0L;
    }

    public String formatSerial() {
        return formatId(serial);
    }

    /**
     * @return hex id of the node's coordinator (serial holds the CoordinatorId), the server the
     * node reaches the network through
     */
    public String getProxyId() {
        return formatSerial();
    }

    public List<String> taskCodes() {
        List<String> codes = new ArrayList<>(tasks.size());
        for (TaskEntry entry : tasks) {
            // Every unmatched task code shows as FFFF, because those entries hold TASK_UNKNOWN.
            codes.add(String.format(Locale.US, "%04X", entry.task.code));
        }
        return codes;
    }

    /**
     * The first TASK_VPN_HOST entry wins. Returns UNDEFINED when no such entry exists.
     */
    public PrivilegeLevel privilegeLevel() {
        TaskType task = TaskType.TASK_VPN_HOST;
        PrivilegeLevel level = PrivilegeLevel.UNDEFINED;
        for(TaskEntry entry : tasks) {
            if(entry.task == task) {
                level = entry.privilege.level;
                break;
            }
        }
        return level;
    }

    public boolean hasTask(TaskType taskType) {
        // tasks is a public non-final field and may have been set to null.
        if(tasks == null) {
            return false;
        }
        for (TaskEntry entry : tasks) {
            if(entry.task == taskType) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCaltalioConnect() {
        return hasTask(TaskType.TASK_CALTALIO_CONNECT);
    }

    public boolean hasServerTask() {
        return hasTask(TaskType.TASK_IP_SERVER) || hasTask(TaskType.TASK_IP_PROXY) || hasTask(TaskType.TASK_PUBLIC_INTERNET);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%08x %s %08x %s %d", id, IpAddressUtil.formatAddress(ip), serial, label, flags);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(label);
        dest.writeLong(ip);
        dest.writeLong(serial);
        // The flags parameter shadows the field, so this.flags is needed here.
        dest.writeInt(this.flags);
        dest.writeList(tasks);
        dest.writeList(names);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
    }
}
