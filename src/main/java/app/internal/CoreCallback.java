package app.internal;

import ru.meldator.vipnetandroid.core.NativeCore;

/**
 * Gives a client access to the core; kind tells which client it serves.
 */
public final class CoreCallback {
    public final NativeCore core;
    public final int kind;

    public CoreCallback(NativeCore core, int kind) {
        this.core = core;
        this.kind = kind;
    }
}
