/*
 * Builds a new RollOutCenter on each get call, from a Context, NativeCore and RocPrefs drawn from
 * three providers. The fields are plain Objects cast at use, so a wrong type shows up only as a
 * ClassCastException inside get.
 */
package ui.binding;

import android.content.Context;

import java.util.Objects;

import common.ViewClicks;
import javax.inject.Provider;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenter;

public final class RollOutCenterFactory implements Provider {
    public final Object module;

    public final Object contextProvider;

    public final Object coreProvider;

    public final Object prefsProvider;

    public RollOutCenterFactory(Object module, Object contextProvider, Object coreProvider, Object prefsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.coreProvider = coreProvider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public final Object get() {
        final ViewClicks module = (ViewClicks) this.module;
        final Context context = (Context) ((Provider)this.contextProvider).get();
        final NativeCore core = (NativeCore) ((Provider)this.coreProvider).get();
        final RocPrefs prefs = (RocPrefs) ((Provider)this.prefsProvider).get();
        // Runs after the three providers are queried, so a null module throws NullPointerException
        // only once they have been called.
        Objects.requireNonNull(module);
        return new RollOutCenter(context, core, prefs);
    }
}
