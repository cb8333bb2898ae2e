package app.di4;

import javax.inject.Provider;

import app.settings2.AppPaths;
import app.ui.navigation.MainIntentFactory;

/**
 * Merged factory: kind 3 builds the AppPaths from the ContextModule's context, kind 4 builds the
 * MainIntentFactory (the source is then only the injector's module token).
 */
public final class t_2 implements Provider {
    public final Object source;
    public final int kind;

    public t_2(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 3:
                return new AppPaths(((ContextModule) source).context);
            default:
                java.util.Objects.requireNonNull(source);
                return new MainIntentFactory();
        }
    }
}
