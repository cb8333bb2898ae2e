package app.binaries;

/**
 * Stores the version string of the extracted executables. null means nothing is recorded.
 */
public interface VersionStore {
    void clear();

    String getVersion();

    void setVersion(String str);

    /** The language id of the installed binaries (PreferencesStore answers "RU"). */
    String getBinaryPath();
}
