/*
 * One Provider class serves two bindings, chosen by kind. Kind 0 builds a PackageFilterSwitch from
 * the context and the core AppSettings, and any other kind builds a CoreClient around the
 * NativeCore. The module field must hold the module type of the chosen branch, ContextModule or
 * CoreClientModule, and the second provider must yield the matching core type; otherwise get()
 * fails with a cast exception.
 */
package app.di4;

import android.content.Context;

import app.client.CoreClient;
import javax.inject.Provider;
import app.internal.CoreCallback;
import app.modules.CoreClientModule;
import app.settings2.PackageFilterSwitch;

import java.util.Objects;

public final class ProviderFactory implements Provider {
    public final Object module;
    public final Provider contextProvider;
    public final Provider coreProvider;
    public final int kind;
    @Override
    public Object get() {
        switch (kind) {
            case 0: {
                ContextModule contextModule = (ContextModule) module;
                Context context = (Context) contextProvider.get();
                ru.meldator.vipnetandroid.core.AppSettings settings =
                        (ru.meldator.vipnetandroid.core.AppSettings) coreProvider.get();
                // The module is only null-checked here, not used; a null module makes get() throw
                // NullPointerException before anything is built.
                Objects.requireNonNull(contextModule);
                return new PackageFilterSwitch(settings, context);
            }
            default: {
                CoreClientModule clientModule = (CoreClientModule) module;
                Context context = (Context) contextProvider.get();
                ru.meldator.vipnetandroid.core.NativeCore nativeCore =
                        (ru.meldator.vipnetandroid.core.NativeCore) coreProvider.get();
                Objects.requireNonNull(clientModule);
                // A null NativeCore is rejected here, before a CoreCallback could capture it.
                Objects.requireNonNull(nativeCore);
                CoreCallback callback = new CoreCallback(nativeCore, 4);
                return new CoreClient(context, callback);
            }
        }
    }
    public ProviderFactory(Object module, Provider contextProvider, Provider coreProvider,
            int kind) {
        this.kind = kind;
        this.module = module;
        this.contextProvider = contextProvider;
        this.coreProvider = coreProvider;
    }
}
