/*
 * Builds the core implementation on each get() call from the ContextModule and five providers. In
 * field order, the providers supply AppPaths, the core AppSettings, FeatureFlags,
 * ProcessEnvironment and BinaryUpdater. Every field is typed Object and cast inside get(), so a
 * provider that yields another type fails with ClassCastException only when get() runs. No
 * instance is kept, so each call constructs a new CaltaLioCoreImpl.
 */
package app.di4;

import app.binaries.BinaryUpdater;
import javax.inject.Provider;
import app.settings2.AppPaths;
import app.settings2.FeatureFlags;
import app.settings2.ProcessEnvironment;

import ru.meldator.vipnetandroid.core.CaltaLioCoreImpl;

public final class CoreFactory implements Provider {
    public final Object module;
    public final Object storageProvider;
    public final Object coreProvider;
    public final Object netProvider;
    public final Object configProvider;
    public final Object certProvider;
    @Override
    public Object get() {
        ContextModule contextModule = (ContextModule) module;
        AppPaths paths = (AppPaths) ((Provider) storageProvider).get();
        ru.meldator.vipnetandroid.core.AppSettings settings =
                (ru.meldator.vipnetandroid.core.AppSettings) ((Provider) coreProvider).get();
        FeatureFlags flags = (FeatureFlags) ((Provider) netProvider).get();
        ProcessEnvironment environment = (ProcessEnvironment) ((Provider) configProvider).get();
        BinaryUpdater updater = (BinaryUpdater) ((Provider) certProvider).get();
        // The app's data directory is the parent of getFilesDir(): a files directory of
        // /data/user/0/pkg/files gives /data/user/0/pkg.
        String dataDir = contextModule.context.getFilesDir().getParentFile().getAbsolutePath();
        String primaryPath = paths.primaryPath;
        String secondaryPath = paths.getSecondaryPath();
        return new CaltaLioCoreImpl(contextModule.context, dataDir, primaryPath, secondaryPath,
                environment, updater, settings, flags);
    }
    public CoreFactory(Object module, Object storageProvider, Object coreProvider,
            Object netProvider, Object configProvider, Object certProvider) {
        this.module = module;
        this.storageProvider = storageProvider;
        this.coreProvider = coreProvider;
        this.netProvider = netProvider;
        this.configProvider = configProvider;
        this.certProvider = certProvider;
    }
}
