package app.instanceid;

import android.content.Context;

import app.dependency.DependencyApp;

import configstore.ConfigStore;

import deferred.DeferredProvider;

import heartbeat.HeartbeatInfoStore;

import installations.Installations;

import transport.TransportSource;

public final class InstanceIdComponents {
    public final DeferredProvider<TransportSource> transportProvider;
    public final DependencyApp app;
    public final ConfigStore configStore;
    public final DeferredProvider<Installations> installationsProvider;
    public final HeartbeatInfoStore heartbeatInfo;
    public final AppVersionCache versionInfo;

    /**
     * The app must be initialized before its context is read. The providers are stored as they are
     * and are not resolved here.
     */
    public InstanceIdComponents(DependencyApp app, AppVersionCache versionInfo, DeferredProvider<Installations> installationsProvider, DeferredProvider<TransportSource> transportProvider, ConfigStore configStore) {
        app.ensureInitialized();
        Context applicationContext = app.context;
        HeartbeatInfoStore storageClient = new HeartbeatInfoStore(applicationContext);
        this.app = app;
        this.versionInfo = versionInfo;
        this.heartbeatInfo = storageClient;
        this.installationsProvider = installationsProvider;
        this.transportProvider = transportProvider;
        this.configStore = configStore;
    }
}
