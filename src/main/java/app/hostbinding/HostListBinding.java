/*
 * Builds a new ClientStatusService on each get() from four providers: context, status store, app
 * paths and settings. Each provider's raw value is cast to the type the constructor takes, so a
 * provider of the wrong type fails with ClassCastException there. The module is only null-checked.
 */
package app.hostbinding;

import android.content.Context;

import java.util.Objects;

import javax.inject.Provider;

import app.di2.ConfigHolder;
import app.settings2.AppPaths;
import app.settings2.StatusStore;
import app.status2.ClientStatusService;
import ru.meldator.vipnetandroid.core.AppSettings;

/**
 * Factory of the ClientStatusService; the module is only checked.
 */
public final class HostListBinding implements Provider<ClientStatusService> {
    public final ConfigHolder module;
    public final Provider contextProvider;
    public final Provider statusProvider;
    public final Provider pathsProvider;
    public final Provider settingsProvider;

    public HostListBinding(ConfigHolder module, Provider contextProvider, Provider statusProvider,
            Provider pathsProvider, Provider settingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.statusProvider = statusProvider;
        this.pathsProvider = pathsProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public ClientStatusService get() {
        // A null module throws NullPointerException here, before any provider is asked for a
        // value.
        Objects.requireNonNull(module);
        return new ClientStatusService((Context) contextProvider.get(), (StatusStore) statusProvider.get(),
                (AppPaths) pathsProvider.get(), (AppSettings) settingsProvider.get());
    }
}
