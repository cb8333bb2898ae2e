package ru.meldator.caltalio.dst.ap;

/**
 * Privilege level of the user's node in the key set (DST). Values are the key set's privilege
 * codes (the same codes as vpn.task.PrivilegeTier); anything else is UNDEFINED.
 */
public enum PrivilegeLevel {
    UNDEFINED(0),
    MIN(0x30),
    MEDIUM(0x31),
    MAXIMUM(0x32),
    SPECIAL(0x33);

    public final int value;

    PrivilegeLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PrivilegeLevel fromValue(int value) {
        for (PrivilegeLevel level : values()) {
            if (level.value == value) {
                return level;
            }
        }
        return UNDEFINED;
    }
}
