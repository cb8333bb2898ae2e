package app.dispatch;

import android.content.Context;

import javax.inject.Provider;

import app.db.export.ExportDbHelper;
import app.settings2.AppPaths;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;

/**
 * Dependency factory: builds the export-database helper from the context, core, core settings and
 * paths providers. The kind is the merged-factory selector the component passes (2).
 */
public final class ExportDbHelperFactory implements Provider<ExportDbHelper> {
    public final Provider<Context> contextProvider;
    public final Provider<NativeCore> coreProvider;
    public final Provider<AppSettings> settingsProvider;
    public final Provider<AppPaths> pathsProvider;
    public final int kind;

    public ExportDbHelperFactory(Provider<Context> contextProvider, Provider<NativeCore> coreProvider,
                                 Provider<AppSettings> settingsProvider, Provider<AppPaths> pathsProvider, int kind) {
        this.contextProvider = contextProvider;
        this.coreProvider = coreProvider;
        this.settingsProvider = settingsProvider;
        this.pathsProvider = pathsProvider;
        this.kind = kind;
    }

    @Override
    public ExportDbHelper get() {
        return new ExportDbHelper(contextProvider.get(), coreProvider.get(), settingsProvider.get(), pathsProvider.get());
    }
}
