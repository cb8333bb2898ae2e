package app.binaries;

/**
 * Stores the version string of the extracted executables. null means nothing is recorded.
 */
public interface VersionStore {
    void clear();

    String getVersion();

    void setVersion(String str);

    String getPreviousVersion();
}
