/*
 * Builds a new roll-out center connection factory from three injected providers, after checking
 * the module, and returns it as an untyped Object.
 */
package app.solver;

import android.content.Context;

import java.util.Objects;

import javax.inject.Provider;

import app.roc.ConnectionFactory;
import app.settings2.FeatureFlags;
import common.ViewClicks;
import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;

/**
 * Provider of the roll-out center's ConnectionFactory (RocComponent, kind 5): builds it from the
 * context, the feature flags and the ROC preferences on every get call.
 */
public final class SolverFactory implements Provider {
    public final Object module;
    public final Provider contextProvider;
    public final Provider flagsProvider;
    public final Provider prefsProvider;
    public final int kind;

    public SolverFactory(Object module, Provider contextProvider, Provider flagsProvider, Provider prefsProvider, int kind) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.flagsProvider = flagsProvider;
        this.prefsProvider = prefsProvider;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Casting the module throws a ClassCastException when the holder passed in is not a
        // ViewClicks. A null module passes the cast and is caught below.
        ViewClicks module = (ViewClicks) this.module;
        // All three providers are queried before the module check, so they run even when get then
        // fails.
        Context context = (Context) contextProvider.get();
        FeatureFlags flags = (FeatureFlags) flagsProvider.get();
        RocPrefs prefs = (RocPrefs) prefsProvider.get();
        // A null module ends get with a NullPointerException, and the values just fetched are
        // discarded.
        Objects.requireNonNull(module);
        return new ConnectionFactory(context, flags, prefs);
    }
}
