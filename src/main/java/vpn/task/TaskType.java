package vpn.task;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * Types of tasks that can be defined for a host.
 * Codes without a matching constant map to {@link #TASK_UNKNOWN}.
 */
public enum TaskType implements Parcelable {
    /**
     * Business Mail.
     * <strong>0x0000</strong>
     */
    TASK_BUSINESS_MAIL(0, "Business Mail"),

    /**
     * NCC.
     * <strong>0x0004</strong>
     */
    TASK_NCC(0x4, "NCC"),

    /**
     * VPN Host.
     * <strong>0x0017</strong>
     */
    TASK_VPN_HOST(0x17, "VPN Host"),

    /**
     * IP Server.
     * <strong>0x0018</strong>
     */
    TASK_IP_SERVER(0x18, "IP-Server"),

    /**
     * IP Proxy.
     * <strong>0x001A</strong>
     */
    TASK_IP_PROXY(0x1A, "IP-proxy"),

    /**
     * Internet Gateway.
     */
    TASK_PUBLIC_INTERNET(0x1C, "Internet Gate"),

    /**
     * Mobile Client.
     */
    TASK_CLIENT_MOBILE(0x4F, "Mobile Client"),

    /**
     * CaltaLio Client Connect
     * <strong>0x0065</strong>
     */
    TASK_CALTALIO_CONNECT(0x65, "Connect Client"),

    /**
     * Connect push server.
     */
    TASK_PUSH_SERVER(0x82, "Connect Push Server"),

    /**
     * QSS Phone.
     */
    TASK_QSS_PHONE(0x9B, "QSS Phone"),

    /**
     * Placeholder for task codes that have no matching constant.
     */
    TASK_UNKNOWN(0xFFFF, "Unknown task");

    /**
     * Numeric task code.
     */
    public final int code;

    /**
     * Human-readable task label.
     */
    public final String label;

    /**
     * Each code must stay unique. fromCode returns the first constant with a matching code.
     */
    TaskType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Lookups static enumeration by code from the list of known host tasks.
     * @param code task code
     * @return ready enumeration, or TASK_UNKNOWN if code is unknown
     */
    public static TaskType fromCode(int code) {
        // Linear scan over all constants on every call, including each unparcel.
        for(TaskType taskType : TaskType.values()) {
            if(taskType.code == code) {
                return taskType;
            }
        }
        // The original unknown code is lost. Writing the result back sends 0xFFFF.
        return TASK_UNKNOWN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04X-%s", code, label);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the code is parcelled. Changing a constant's code changes what earlier parcels
        // decode to.
        dest.writeInt(code);
    }

    public static final Creator<TaskType> CREATOR = new Creator<TaskType>() {
        @Override
        public TaskType createFromParcel(Parcel in) {
            return TaskType.fromCode(in.readInt());
        }

        @Override
        public TaskType[] newArray(int size) {
            return new TaskType[size];
        }
    };
}
