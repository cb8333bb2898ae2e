/*
 * Pairs each native component with its binary name, which callers read as a plain string from the
 * public binaryName field.
 */
package app.connection;

public enum NativeComponent {
    IPLIR_CFG("iplircfg"),

    IPLIR_D("iplird"),

    PROTECT("protect"),

    COMMUNICATION("communication"),

    UNMERGE("unmerge-jni"),

    CALTALIO("caltalio"),

    MFTP("mftp"),

    MFTP_D("mftpd");

    public String binaryName;

    NativeComponent(String binaryName) {
        this.binaryName = binaryName;
    }
}
