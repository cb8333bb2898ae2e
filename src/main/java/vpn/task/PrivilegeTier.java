package vpn.task;

import android.os.Parcel;
import android.os.Parcelable;

import ru.meldator.caltalio.dst.ap.PrivilegeLevel;

/**
 * Task privilege level enumeration.
 */
public enum PrivilegeTier implements Parcelable {

    /**
     * DEFAULT shares PrivilegeLevel.MAXIMUM with MAXIMUM, so both print the same name. Code 0x20
     * is also the fallback.
     */
    DEFAULT(0x20, PrivilegeLevel.MAXIMUM),

    /**
     * Minimum.
     */
    MIN(0x30, PrivilegeLevel.MIN),

    /**
     * Medium.
     */
    MEDIUM(0x31, PrivilegeLevel.MEDIUM),

    /**
     * Maximum.
     */
    MAXIMUM(0x32, PrivilegeLevel.MAXIMUM),

    /**
     * Special.
     */
    SPECIAL(0x33, PrivilegeLevel.SPECIAL);

    /**
     * Numeric privilege code.
     */
    public final int code;

    /**
     * Privilege level class object.
     */
    public final PrivilegeLevel level;

    /**
     * Constructs instance from given code and level.
     * @param code numeric privilege code
     * @param level privilege level
     */
    private PrivilegeTier(int code, PrivilegeLevel level) {
        this.code = code;
        this.level = level;
    }

    /**
     * Map code to enumeration.
     * @param code numeric value to look for
     * @return enumeration value, or DEFAULT if code has no mapping
     */
    public static PrivilegeTier fromCode(int code) {
        for(PrivilegeTier level : PrivilegeTier.values()) {
            if(level.code == code) return level;
        }
        // Unknown codes become DEFAULT. A parcel round trip then writes 0x20 instead of the
        // original code.
        return DEFAULT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints the level's name, not this constant's name.
        return level.name();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
    }

    public static final Parcelable.Creator<PrivilegeTier> CREATOR = new Parcelable.Creator<PrivilegeTier>() {
        @Override
        public PrivilegeTier createFromParcel(Parcel in) {
            return PrivilegeTier.fromCode(in.readInt());
        }

        @Override
        public PrivilegeTier[] newArray(int size) {
            return new PrivilegeTier[size];
        }
    };
}
