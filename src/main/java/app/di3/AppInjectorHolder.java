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
    public final AppMembersInjector injector;
    
    public AppInjectorHolder() {
        final AppComponent component = CaltaLioClientApp.getDi();
        // Fails here if the application graph is not yet available.
        Objects.requireNonNull(component);
        final StatusCodeChecker statusReporter = new StatusCodeChecker(5);
        this.injector = new AppMembersInjector(statusReporter, component);
    }
    
    /**
     * Builds the holder on the first call and returns the same injector on later calls.
     */
    public static CaltaLioCoreApi getInjector() {
        if (instance == null) {
            instance = new AppInjectorHolder();
        }
        return instance.injector;
    }
}
