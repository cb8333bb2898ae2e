/*
 * Builds the object graph for asset-pack handling by wrapping each factory with Providers.memoize
 * and passing earlier providers into later ones, starting from a ContextProvider over the app
 * context. Two DelegateProvider holders, packsRegistry and packsRegistryHolder, are created empty
 * so that the session, extractor, service, listener, manager and retriever factories can take them
 * as arguments before the providers they stand for exist. Both holders are bound only at the end,
 * because each bound provider depends back on its own holder. The order of statements is therefore
 * fixed: a factory can only receive providers assigned above it.
 */
package app.oblanex;

import java.util.concurrent.Executor;

import app.crypto.util.JwkHelpers;
import app.dispatch2.MultiProvider;
import app.registration.Converters;
import binding.HostListBinding;
import content.ContentAuthority;
import db.Base64Helper;
import factories.ResolverFactory;
import factories.SelectorFactory;
import factories.StoreFactory;
import internal.DelegateProvider;
import internal.InstanceProvider;
import internal.Providers;
import sessions.SessionFactory;
import settings.PackSettings;
import ui.ViewClicks;

public final class AssetPackComponent {
    public final AppContextWrapper appContext;
    public InstanceProvider<PackStorage> packsProvider;
    public InstanceProvider<PackStateTracker> packStateProvider;
    public InstanceProvider<JniProbe> packNamesProvider;
    public InstanceProvider<String> packNameProvider;
    public DelegateProvider packsRegistry;
    public InstanceProvider<Executor> executorProvider;
    public InstanceProvider<SessionManager> sessionProvider;
    public DelegateProvider packsRegistryHolder;
    public InstanceProvider<PackExtractor> extractorProvider;
    public InstanceProvider<DownloadHandler> downloadProvider;
    public InstanceProvider<PackVerifier> verifierProvider;
    public InstanceProvider<PackService> serviceProvider;
    public InstanceProvider<PackSettings> settingsProvider;
    public InstanceProvider<PackListener> listenerProvider;
    public InstanceProvider<PackManagerCore> managerProvider;
    public InstanceProvider<StorageHelper> storageProvider;
    public InstanceProvider<PackRetriever> retrieverProvider;
    public ContextProvider module;
    public InstanceProvider<StateStore> stateProvider;

    public AssetPackComponent(final AppContextWrapper appContext1) {
        appContext = appContext1;
        module = new ContextProvider(appContext1);
        stateProvider = Providers.memoize(new StoreFactory(module, 1));
        packsProvider = Providers.memoize(new StorageFactory(module, stateProvider, 1));
        packStateProvider = Providers.memoize(Converters.stateTrackerFactory);
        packNamesProvider = Providers.memoize(new StorageFactory(module, packStateProvider, 0));
        packNameProvider = Providers.memoize(new SelectorFactory(module, 2));
        // Left unbound for now: sessionProvider and the later factories take it now, and it later
        // receives the ContentAuthority provider.
        packsRegistry = new DelegateProvider<>();
        executorProvider = Providers.memoize(ExecutorFactory.INSTANCE);
        sessionProvider = Providers.memoize(new SessionFactory(packsProvider, packsRegistry, packStateProvider,
                executorProvider));
        // Left unbound: extractorProvider and retrieverProvider take it now, and it later receives
        // the ServiceFactory provider.
        packsRegistryHolder = new DelegateProvider<>();
        extractorProvider = Providers.memoize(new ExtractorFactory(packsProvider, packsRegistry, packsRegistryHolder,
                packStateProvider));
        downloadProvider = Providers.memoize(new DownloadHandlerFactory(packsProvider, 0));
        verifierProvider = Providers.memoize(new SelectorFactory(packsProvider, 1));
        serviceProvider = Providers.memoize(new HostListBinding(packsProvider, packsRegistry,
                sessionProvider, executorProvider, packStateProvider, 1));
        settingsProvider = Providers.memoize(ViewClicks.settingsFactory);
        listenerProvider = Providers.memoize(new ListenerFactory(packsProvider, packsRegistry, settingsProvider, 1));
        InstanceProvider holderProvider = Providers.memoize(new ResolverFactory(packsRegistry, 1));
        managerProvider = Providers.memoize(new PackManagerFactory(sessionProvider, packsRegistry,
                extractorProvider, downloadProvider, verifierProvider, serviceProvider,
                listenerProvider, Providers.memoize(new ListenerFactory(sessionProvider, packsProvider, holderProvider, 0))));
        storageProvider = Providers.memoize(JwkHelpers.sharedPool);
        InstanceProvider serviceOptions = Providers.memoize(Base64Helper.serviceOptionFactory);
        // This service provider depends on managerProvider, which reaches packsRegistryHolder
        // through extractorProvider, so it can only be attached to that holder after it has been
        // built.
        InstanceProvider delegate = Providers.memoize(new ServiceFactory(module, sessionProvider, managerProvider,
                packsRegistry, packStateProvider, storageProvider, settingsProvider,
                executorProvider, serviceOptions));
        // Each delegate may be bound only once.
        if (!(packsRegistryHolder.delegate == null)) {
            throw new IllegalStateException();
        }
        packsRegistryHolder.delegate = delegate;
        // The local is reused. From here it holds the registry provider that feeds
        // ContentAuthority, not the service provider already bound above.
        delegate = Providers.memoize(new RegistryFactory(packNameProvider, packsRegistryHolder,
                packStateProvider, module, stateProvider, executorProvider));
        InstanceProvider provider = Providers.memoize(new ContentAuthority(module, packNamesProvider, delegate));
        if (!(packsRegistry.delegate == null)) {
            throw new IllegalStateException();
        }
        // Closes the second cycle: the ContentAuthority provider reaches packsRegistryHolder
        // through the registry provider, and the service delegate of that holder in turn takes
        // packsRegistry.
        packsRegistry.delegate = provider;
        // provider is reused for the resolver passed to RetrieverFactory; after this, the
        // ContentAuthority provider is reachable only through packsRegistry.
        provider = Providers.memoize(new ResolverFactory(module, 2));
        retrieverProvider = Providers.memoize(new RetrieverFactory(packsProvider, packsRegistry,
                packsRegistryHolder, provider, sessionProvider, packStateProvider,
                storageProvider, executorProvider));
        Providers.memoize(new MultiProvider(retrieverProvider, module, 4));
    }
}
