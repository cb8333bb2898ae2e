package app.status2;

/**
 * A row of the SoftwareUpdateInfo table: an application update available to install.
 */
public final class SoftwareUpdateInfo {
    public String apkName;
    public String version;
    public String packageName;
    public String appName;
    public String uri;
}
