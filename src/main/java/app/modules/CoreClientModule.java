package app.modules;

/**
 * Module token of the bindings that build core clients (ProviderFactory kinds other than 0).
 */
public interface CoreClientModule {
}
