/*
 * Supplies a new AppSettings on each get call from the context, paths and flags providers, asked
 * in that order and cast to the constructor's types. The kind field does not affect what get
 * builds.
 */
package composite;

import android.content.Context;

import javax.inject.Provider;

import app.settings2.AppPaths;
import app.settings2.FeatureFlags;
import ru.meldator.vipnetandroid.core.AppSettings;

/**
 * Builds the AppSettings from the context, the app paths and the feature flags (kind 2).
 */
public final class CompositeBinding implements Provider {
    /**
     * Must yield an android.content.Context, or get fails with ClassCastException.
     */
    public final Provider contextProvider;
    public final Provider pathsProvider;
    public final Provider flagsProvider;
    public final int kind;

    public CompositeBinding(Provider contextProvider, Provider pathsProvider, Provider flagsProvider, int kind) {
        this.contextProvider = contextProvider;
        this.pathsProvider = pathsProvider;
        this.flagsProvider = flagsProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return new AppSettings((Context) contextProvider.get(), (AppPaths) pathsProvider.get(),
                (FeatureFlags) flagsProvider.get());
    }
}
