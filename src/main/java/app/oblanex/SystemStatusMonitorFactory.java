/*
 * Builds a new system status monitor on each get call. It draws one value from each of seven
 * injected providers and passes them to the constructor in a fixed order: context, paths, status
 * store, feature flags, settings, idle monitor, export database. The providers are untyped, so
 * each value is cast to the type that constructor position expects.
 */
package app.oblanex;

import android.content.Context;

import java.util.Objects;

import javax.inject.Provider;

import app.core.SystemStatusMonitor;
import app.db.export.ExportDbHelper;
import app.di2.ConfigHolder;
import app.settings2.AppPaths;
import app.settings2.DeviceIdleMonitor;
import app.settings2.FeatureFlags;
import app.settings2.StatusStore;
import ru.meldator.vipnetandroid.core.AppSettings;

/**
 * Factory of the SystemStatusMonitor; the module is only checked.
 */
public final class SystemStatusMonitorFactory implements Provider<SystemStatusMonitor> {
    public final ConfigHolder module;
    /**
     * Untyped providers: a provider that yields another type makes get fail with a
     * ClassCastException instead of a compile error.
     */
    public final Provider contextProvider;
    public final Provider pathsProvider;
    public final Provider statusProvider;
    public final Provider flagsProvider;
    public final Provider settingsProvider;
    public final Provider idleProvider;
    public final Provider exportDbProvider;

    public SystemStatusMonitorFactory(ConfigHolder module, Provider contextProvider, Provider pathsProvider,
            Provider statusProvider, Provider flagsProvider, Provider settingsProvider, Provider idleProvider,
            Provider exportDbProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.pathsProvider = pathsProvider;
        this.statusProvider = statusProvider;
        this.flagsProvider = flagsProvider;
        this.settingsProvider = settingsProvider;
        this.idleProvider = idleProvider;
        this.exportDbProvider = exportDbProvider;
    }

    @Override
    public SystemStatusMonitor get() {
        // A missing module stops the build here with a NullPointerException, before any provider
        // is queried.
        Objects.requireNonNull(module);
        return new SystemStatusMonitor((Context) contextProvider.get(), (AppPaths) pathsProvider.get(),
                (StatusStore) statusProvider.get(), (FeatureFlags) flagsProvider.get(),
                (AppSettings) settingsProvider.get(), (DeviceIdleMonitor) idleProvider.get(),
                (ExportDbHelper) exportDbProvider.get());
    }
}
