package app.oblanex;

import android.content.Context;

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
 * Dependency factory: builds the system status monitor (NVS health suppliers) from its providers.
 */
public final class SystemStatusMonitorFactory implements Provider<SystemStatusMonitor> {
    public final ConfigHolder module;
    public final Provider<Context> contextProvider;
    public final Provider<AppPaths> pathsProvider;
    public final Provider<StatusStore> statusProvider;
    public final Provider<FeatureFlags> featuresProvider;
    public final Provider<AppSettings> settingsProvider;
    public final Provider<DeviceIdleMonitor> idleProvider;
    public final Provider<ExportDbHelper> exportDbProvider;

    public SystemStatusMonitorFactory(ConfigHolder module, Provider<Context> contextProvider, Provider<AppPaths> pathsProvider,
                                      Provider<StatusStore> statusProvider, Provider<FeatureFlags> featuresProvider,
                                      Provider<AppSettings> settingsProvider, Provider<DeviceIdleMonitor> idleProvider,
                                      Provider<ExportDbHelper> exportDbProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.pathsProvider = pathsProvider;
        this.statusProvider = statusProvider;
        this.featuresProvider = featuresProvider;
        this.settingsProvider = settingsProvider;
        this.idleProvider = idleProvider;
        this.exportDbProvider = exportDbProvider;
    }

    @Override
    public SystemStatusMonitor get() {
        return new SystemStatusMonitor(contextProvider.get(), pathsProvider.get(), statusProvider.get(),
                featuresProvider.get(), settingsProvider.get(), idleProvider.get(), exportDbProvider.get());
    }
}
