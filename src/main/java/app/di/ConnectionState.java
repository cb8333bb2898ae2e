package app.di;

/**
 * The settings of the current connection: the active profile (node id and name), or null while no
 * keys are installed.
 */
public final class ConnectionState {
    public final ProfileInformation settings;

    public ConnectionState(ProfileInformation settings) {
        this.settings = settings;
    }

    public static ConnectionState get() {
        return new ConnectionState(AppStartup.getProfileManager().getProfile());
    }
}
