package app.di4;

import android.content.Context;

import java.util.Locale;

import javax.inject.Provider;

import app.settings2.AppPaths;
import app.settings2.ProcessEnvironment;
import ru.meldator.vipnetandroid.core.AppSettings;

/**
 * Builds the ProcessEnvironment of the core's processes from the context, the app paths and the
 * settings; the region is the country of the device's locale.
 */
public final class i0_2 implements Provider {
    public final ContextModule module;
    public final Provider contextProvider;
    public final Provider pathsProvider;
    public final Provider settingsProvider;

    public i0_2(ContextModule module, Provider contextProvider, Provider pathsProvider, Provider settingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.pathsProvider = pathsProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get() {
        java.util.Objects.requireNonNull(module);
        return new ProcessEnvironment((Context) contextProvider.get(), (AppPaths) pathsProvider.get(),
                (AppSettings) settingsProvider.get(), Locale.getDefault().getCountry());
    }
}
