package app.oblanex;

import javax.inject.Provider;

import app.core.PreferencesStore;
import app.di2.ConfigHolder;

/**
 * Dependency factory: provides the preferences store held by the config module. The kind is the
 * merged-factory selector the component passes (4).
 */
public final class PreferencesStoreFactory implements Provider<PreferencesStore> {
    public final ConfigHolder module;
    public final int kind;

    public PreferencesStoreFactory(ConfigHolder module, int kind) {
        this.module = module;
        this.kind = kind;
    }

    @Override
    public PreferencesStore get() {
        return module.settings;
    }
}
