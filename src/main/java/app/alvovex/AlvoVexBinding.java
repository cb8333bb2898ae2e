/*
 * Provider that builds a new InAppUpdater on every get(), from the context and the FeatureFlags
 * its two providers supply.
 */
package app.alvovex;

import android.content.Context;

import java.util.Objects;

import javax.inject.Provider;

import app.di2.ConfigHolder;
import app.settings2.FeatureFlags;
import app.update.InAppUpdater;

/**
 * Factory of the in-app updater (kind 7); the module is only checked.
 */
public final class AlvoVexBinding implements Provider<InAppUpdater> {
    public final ConfigHolder module;
    public final Provider contextProvider;
    public final Provider flagsProvider;
    public final int kind;

    public AlvoVexBinding(ConfigHolder module, Provider contextProvider, Provider flagsProvider, int kind) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.flagsProvider = flagsProvider;
        this.kind = kind;
    }

    @Override
    public InAppUpdater get() {
        // A null module therefore fails at get time, not at construction.
        Objects.requireNonNull(module);
        // The providers are raw, so a provider that supplies another type throws
        // ClassCastException here.
        return new InAppUpdater((Context) contextProvider.get(), (FeatureFlags) flagsProvider.get());
    }
}
