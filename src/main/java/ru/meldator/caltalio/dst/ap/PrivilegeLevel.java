package ru.meldator.caltalio.dst.ap;

/**
 * The privilege level of an application task at an abonent point, as given in the apn*.txt lists
 * (" "/"S" undefined, "0" minimum, "1" medium, "2" maximum, "3" special).
 */
public enum PrivilegeLevel {
    UNDEFINED,
    MIN,
    MEDIUM,
    MAXIMUM,
    SPECIAL
}
