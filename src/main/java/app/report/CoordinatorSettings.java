package app.report;

import android.content.Context;

import ru.meldator.vipnetandroid.core.NativeCore;

/**
 * The coordinator settings held by the core (which coordinator is active, manual or automatic
 * choice), given to ProfileManager for the coordinator-change check.
 */
public final class CoordinatorSettings {
    public final Context context;
    public final NativeCore core;

    public CoordinatorSettings(Context context, NativeCore core) {
        this.context = context;
        this.core = core;
    }
}
