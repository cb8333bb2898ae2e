package app.di3;

import java.util.Objects;

import app.dependency.StatusCodeChecker;
import app.di2.AppComponent;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** Lazily created holder of the dependency injector. */
public final class AppInjectorHolder {
    /** Singleton instance. */
    public static AppInjectorHolder instance;
    /** Dependency injection graph. */
    public static AppMembersInjector injector;

    static {
        // Kotlin callers read the injector field directly, so it is filled as soon as this class
        // is first used once the application exists.
        if (CaltaLioClientApp.instance != null) {
            getInjector();
        }
    }

    public AppInjectorHolder() {
        final AppComponent component = CaltaLioClientApp.getDi();
        // Fails here if the application graph is not yet available.
        Objects.requireNonNull(component);
        final StatusCodeChecker statusReporter = new StatusCodeChecker(5);
        injector = new AppMembersInjector(statusReporter, component);
    }
    
    /**
     * Builds the holder on the first call and returns the same injector on later calls.
     */
    public static AppMembersInjector getInjector() {
        if (instance == null) {
            instance = new AppInjectorHolder();
        }
        return injector;
    }

    /** The same injector under the names other callers use. */
    public static AppMembersInjector injector() {
        return getInjector();
    }

    public static AppMembersInjector component() {
        return getInjector();
    }

    public static AppMembersInjector injectOnce() {
        return getInjector();
    }

    public static AppMembersInjector get() {
        return getInjector();
    }
}
