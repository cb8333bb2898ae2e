/*
 * Supplies an ExportDbHelper from four providers. Each get call asks them for the context, the
 * native core, the settings and the paths, in that order, and builds a new helper, so callers
 * share one only if they keep it.
 */
package app.dispatch;

import android.content.Context;

import javax.inject.Provider;

import app.db.export.ExportDbHelper;
import app.settings2.AppPaths;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;

/**
 * Factory of the export database helper (kind 2).
 */
public final class ExportDbHelperFactory implements Provider<ExportDbHelper> {
    public final Provider contextProvider;
    public final Provider coreProvider;
    public final Provider settingsProvider;
    public final Provider pathsProvider;
    public final int kind;

    public ExportDbHelperFactory(Provider contextProvider, Provider coreProvider, Provider settingsProvider,
            Provider pathsProvider, int kind) {
        this.contextProvider = contextProvider;
        this.coreProvider = coreProvider;
        this.settingsProvider = settingsProvider;
        this.pathsProvider = pathsProvider;
        this.kind = kind;
    }

    @Override
    public ExportDbHelper get() {
        // Each cast throws ClassCastException if its provider yields an object of another type.
        return new ExportDbHelper((Context) contextProvider.get(), (NativeCore) coreProvider.get(),
                (AppSettings) settingsProvider.get(), (AppPaths) pathsProvider.get());
    }
}
