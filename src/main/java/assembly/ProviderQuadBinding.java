/*
 * Supplies a new LoggingConfigurator each time get is called. It asks the four held providers for
 * their values in the order paths, core, settings, flags, and casts each value to the type the
 * constructor takes. A provider that returns the wrong type fails with ClassCastException at that
 * call.
 */
package assembly;

import javax.inject.Provider;

import app.logging.LoggingConfigurator;
import app.settings2.AppPaths;
import app.settings2.FeatureFlags;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;

/**
 * Builds the LoggingConfigurator from the app paths, the core, the settings and the feature flags
 * (kind 1).
 */
public final class ProviderQuadBinding implements Provider {
    public final Provider pathsProvider;
    public final Provider coreProvider;
    public final Provider settingsProvider;
    public final Provider flagsProvider;
    public final int kind;

    public ProviderQuadBinding(Provider pathsProvider, Provider coreProvider, Provider settingsProvider,
            Provider flagsProvider, int kind) {
        this.pathsProvider = pathsProvider;
        this.coreProvider = coreProvider;
        this.settingsProvider = settingsProvider;
        this.flagsProvider = flagsProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // Every get call asks every provider again, so no instance is shared between calls unless
        // the providers themselves return shared ones.
        return new LoggingConfigurator((AppPaths) pathsProvider.get(), (NativeCore) coreProvider.get(),
                (AppSettings) settingsProvider.get(), (FeatureFlags) flagsProvider.get());
    }
}
