/*
 * Bundles the collaborators for instance-ID work: the app, its version cache, user-agent and
 * heartbeat providers, the installations API, and an Rpc client built on the app's context. Field
 * names differ from their types, so go by the types: transportProvider holds heartbeat info,
 * installationsProvider the user-agent publisher, configStore the installations API, and
 * heartbeatInfo the Rpc client.
 */
package app.instanceid;

import android.content.Context;

import app.dependency.DependencyApp;

import com.google.firebase.installations.FirebaseInstallationsApi;

import com.google.firebase.inject.Provider;

import com.google.android.gms.cloudmessaging.Rpc;

import com.google.firebase.platforminfo.UserAgentPublisher;

import com.google.firebase.heartbeatinfo.HeartBeatInfo;

public final class InstanceIdComponents {
    public final Provider<HeartBeatInfo> transportProvider;
    public final DependencyApp app;
    public final FirebaseInstallationsApi configStore;
    public final Provider<UserAgentPublisher> installationsProvider;
    public final Rpc heartbeatInfo;
    public final AppVersionCache versionInfo;

    public InstanceIdComponents(DependencyApp app, AppVersionCache versionInfo, Provider<UserAgentPublisher> installationsProvider, Provider<HeartBeatInfo> transportProvider, FirebaseInstallationsApi configStore) {
        // Initialization runs before the app's context is read to build the Rpc client.
        app.ensureInitialized();
        Context applicationContext = app.context;
        Rpc storageClient = new Rpc(applicationContext);
        this.app = app;
        this.versionInfo = versionInfo;
        this.heartbeatInfo = storageClient;
        this.installationsProvider = installationsProvider;
        this.transportProvider = transportProvider;
        this.configStore = configStore;
    }
}
