/*
 * Supplies a fresh BinaryUpdater on every get call, taking the paths and the version store from
 * its two providers at that moment. Nothing is cached, so each call asks both providers again.
 */
package assembly;

import javax.inject.Provider;

import app.binaries.BinaryUpdater;
import app.binaries.VersionStore;
import app.di4.ContextModule;
import app.settings2.AppPaths;

/**
 * Builds the BinaryUpdater from the app paths and the version store; the module is only checked.
 */
public final class ModuleAndProvidersBinding implements Provider {
    public final ContextModule module;
    public final Provider pathsProvider;
    public final Provider versionStoreProvider;

    public ModuleAndProvidersBinding(ContextModule module, Provider pathsProvider, Provider versionStoreProvider) {
        this.module = module;
        this.pathsProvider = pathsProvider;
        this.versionStoreProvider = versionStoreProvider;
    }

    @Override
    public Object get() {
        // This check runs first, so with a null module neither provider is called.
        java.util.Objects.requireNonNull(module);
        return new BinaryUpdater((AppPaths) pathsProvider.get(), (VersionStore) versionStoreProvider.get());
    }
}
