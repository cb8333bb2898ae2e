/*
 * A bound service that exposes the client API to other processes through a binder stub. The binder
 * is built during construction with a back-reference to the service. Injection and the copying of
 * four injected members into the fields the binder uses happen only in onCreate, so those fields
 * are null until onCreate has run. onBind logs the action and returns the same binder for every
 * bind; onDestroy only logs.
 */
package ru.meldator.vipnetandroidclient.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.db.export.NodeRepository;
import app.di.ProfileManager;
import app.di.VpnController;
import app.settings2.FeatureFlags;
import app.settings2.StatusStore;
import app.status.CaltaLioClientStub;
import app.status2.ClientStatusService;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroid.core.Utils;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;

public class CaltaLioClientApiService extends Service {
    public static final Logger logger = LoggerFactory.getLogger(CaltaLioClientApiService.class);

    @Inject
    public NativeCore coreService;
    @Inject
    public VpnController networkState;
    @Inject
    public ClientStatusService tunnelManager;
    @Inject
    public StatusStore keyManager;
    @Inject
    public FeatureFlags certManager;
    @Inject
    public ProfileManager profileManager;
    @Inject
    public AppLockController appLockManager;

    /** The injected controller, status store and lock under the names the binder's transactions use; set in onCreate. */
    public VpnController vpnController;
    public StatusStore keyStore;
    public AppLockController connectionLock;
    public ClientStatusService connectionManager;

    public NodeRepository ipcState = new NodeRepository();
    /**
     * This is created at field initialization, before onCreate, and holds this service, which is
     * how transactions later reach the injected members.
     */
    public final CaltaLioClientStub binder = new ClientServiceImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        logger.info("Bound with intent action: {} → {}", intent.getAction(), Utils.getClassNameAndHashCode(binder));
        return binder;
    }

    @Override
    public void onDestroy() {
        logger.info("{} is destroyed.", getClass().getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come before the four copies below, or they would copy nulls.
        CaltaLioClientApp.getDi().inject(this);
        vpnController = networkState;
        keyStore = keyManager;
        connectionLock = appLockManager;
        connectionManager = tunnelManager;
    }

    /**
     * The binder handed to clients; its transactions reach the service's injected members through
     * apiService.
     */
    public static final class ClientServiceImpl extends CaltaLioClientStub {
        /**
         * The owning service, whose copied fields are filled only in onCreate.
         */
        public final CaltaLioClientApiService apiService;

        public ClientServiceImpl(CaltaLioClientApiService apiService) {
            this.apiService = apiService;
        }
    }
}
