/*
 * Provider that builds a new CoordinatorSettings on every get(), from the context and native core
 * its two providers supply.
 */
package app.adminpassword;

import android.content.Context;

import java.util.Objects;

import javax.inject.Provider;

import app.di2.ConfigHolder;
import app.report.CoordinatorSettings;
import ru.meldator.vipnetandroid.core.NativeCore;

/**
 * Factory of the CoordinatorSettings (kind 5); the module is only checked.
 */
public final class AdminPasswordBinding implements Provider<CoordinatorSettings> {
    public final ConfigHolder module;
    public final Provider contextProvider;
    public final Provider coreProvider;
    public final int kind;

    public AdminPasswordBinding(ConfigHolder module, Provider contextProvider, Provider coreProvider, int kind) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.coreProvider = coreProvider;
        this.kind = kind;
    }

    @Override
    public CoordinatorSettings get() {
        // A null module therefore fails here at get time, not at construction.
        Objects.requireNonNull(module);
        // The providers are raw, so a provider that supplies another type throws
        // ClassCastException here.
        return new CoordinatorSettings((Context) contextProvider.get(), (NativeCore) coreProvider.get());
    }
}
