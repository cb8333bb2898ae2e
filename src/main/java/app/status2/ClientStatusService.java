/*
 * Keeps an in-memory Room database with the current status rows and refreshes them as the VPN
 * state changes. The constructor seeds one StatusInfo row and one ClientStatus row, then
 * subscribes to three event sources. Each event rebuilds a full ClientStatus from live state and
 * writes it over the stored row, then notifies the client status URI. updateStatus changes the
 * StatusInfo row the same way. Both update methods need the seed rows, so the constructor must
 * finish first.
 */
package app.status2;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import app.settings2.AppPaths;
import app.settings2.StatusStore;
import app.connection.ConnectionStatus;
import app.connection.ServiceState;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.provider.status.room.StatusInfoDatabase;
import app.state.VpnStatus;
import app.task2.ConnectionCheckTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClientStatusService {
    public static final Logger LOG = LoggerFactory.getLogger(ClientStatusService.class);
    public final Context context;
    public final StatusInfoDatabase database;
    public final h7.a_2 preferences;
    public AppPaths settingsProvider;
    public AppSettings vpnCore;
    public final StatusStore vpnClientSource;

    @SuppressLint("CheckResult")
    public ClientStatusService(Context context, StatusStore vpnClientSource, AppPaths settingsProvider, AppSettings vpnCore) {
        this.context = context.getApplicationContext();
        this.vpnClientSource = vpnClientSource;
        this.settingsProvider = settingsProvider;
        this.vpnCore = vpnCore;
        Logger logger = LOG;
        logger.debug("Initialization...");
        // getGuid reads the guid key from the object built here, whose j field is set to
        // StatusInfo.
        h7.b_2 preferencesBuilder = new h7.b_2(context);
        preferencesBuilder.j = "StatusInfo";
        this.preferences = (h7.a_2) preferencesBuilder.a();
        // Because the database is in memory, its rows last only as long as this instance, and
        // every construction starts empty. allowMainThreadQueries lifts Room's main-thread check
        // for the DAO calls.
        RoomDatabase.Builder<StatusInfoDatabase> databaseBuilder = Room.inMemoryDatabaseBuilder(context, StatusInfoDatabase.class);
        databaseBuilder.allowMainThreadQueries();
        this.database = (StatusInfoDatabase) databaseBuilder.build();
        logger.debug("Inserting initial values to status info table...");
        // The seed row takes the current guid and the default vpnStatus 2, which is stored as
        // DISABLED.
        StatusInfo initialStatus = new StatusInfo(getGuid());
        // Both inserts run on a named worker thread that the constructor joins, so the rows exist
        // before any subscription below can call an update method.
        Thread thread = new Thread(() -> {
            database.statusInfoDao().insert(initialStatus);
            database.clientStatusDao().insert(createInitialClientStatus());
        });
        thread.setName("StatusInfoDbInit");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e2) {
            // On interrupt the wait ends early and construction goes on. An early event may then
            // find an empty table, and updateClientStatus logs the error.
            LOG.error("Init thread wait interrupted", e2);
        }
        Logger logger2 = LOG;
        logger2.debug("Inserting initial values to status info table done.");
        // Event contents are ignored: every event triggers a full rebuild on the io scheduler. The
        // returned Disposables are not kept, which the CheckResult suppression allows.
        vpnClientSource.observeStatusChanges().observeOn(Schedulers.io()).subscribe(
                event -> updateClientStatus(buildClientStatus()),
                error -> LOG.error("VPN status observation error", error),
                Functions.EMPTY_ACTION);
        // This source uses RxJava 3 while the other two use RxJava 2. share lets one upstream
        // subscription serve every subscriber.
        vpnCore.observers.hide().share().observeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribe(
                event -> updateClientStatus(buildClientStatus()),
                error -> LOG.error("Core event observation error", error),
                io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION);
        ConnectionCheckTask.getInstance().statusObservable.observeOn(Schedulers.io()).subscribe(
                status -> updateClientStatus(buildClientStatus()),
                error -> LOG.error("Connection status observation error", error),
                Functions.EMPTY_ACTION);
        logger2.debug("Initialization... done");
    }

    /**
     * The client status handed to other apps over IPC, built from the live state like the row
     * written to the ClientStatus table.
     */
    public final app.state.ClientState getClientStatus() {
        // The status is built fresh from live state instead of read from the database, so it
        // carries no row id.
        ClientStatus s = buildClientStatus();
        return new app.state.ClientState(s.isKeysInstalled, s.isVpnEnabled, s.isConnected, s.isInTransition,
                s.isSuspended, s.isError, s.internalStatus, s.isAutoStop, s.isUserTrafficRestricted, s.isCompromised);
    }

    public final String getGuid() {
        return this.preferences.getString("guid", "none");
    }

    public final ClientStatus buildClientStatus() {
        ClientStatus clientStatus = new ClientStatus();
        ServiceState mainStatus = this.vpnClientSource.getMainStatus();
        clientStatus.setInternalStatus(mainStatus.name());
        clientStatus.isKeysInstalled = this.settingsProvider.checkRequiredFiles();
        // Any nonzero shutdown threshold counts as auto stop: 15 gives true, 0 gives false.
        clientStatus.isAutoStop = this.vpnCore.getUserTrafficTimeoutVpnShutdownThresholdMin() != 0;
        clientStatus.isUserTrafficRestricted = this.vpnCore.isUserTrafficRestricted();
        clientStatus.isCompromised = !VpnStatus.Companion.protectionOn();
        // Maps the state's ordinal to flags that all start false. 1 sets isError; 10 sets
        // isSuspended and isVpnEnabled; 9 sets isVpnEnabled; 14 sets isInTransition and, by
        // falling through, isVpnEnabled. Unlisted ordinals such as 0, 3 or 7 leave every flag
        // false, so reordering the enum constants changes this mapping.
        switch (mainStatus.ordinal()) {
            case 1:
                clientStatus.isError = true;
                break;
            case 2:
            case 4:
            case 5:
            case 6:
            case 11:
            case 12:
            case 13:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
                clientStatus.isInTransition = true;
                break;
            case 8:
            case 14:
            case 15:
            case 21:
                clientStatus.isInTransition = true;
                // falls through: these states also count as VPN enabled
            case 9:
                clientStatus.isVpnEnabled = true;
                break;
            case 10:
                clientStatus.isSuspended = true;
                clientStatus.isVpnEnabled = true;
                break;
            default:
                break;
        }
        // Without the required files the connection is not checked, and isConnected stays false.
        if (clientStatus.isKeysInstalled) {
            ConnectionCheckTask connectionCheckTask = ConnectionCheckTask.getInstance();
            ConnectionStatus connectionStatus;
            synchronized (connectionCheckTask) {
                connectionStatus = connectionCheckTask.status;
            }
            clientStatus.isConnected = connectionStatus == ConnectionStatus.CONNECTED;
        }
        LOG.trace("Make client status value: {}", clientStatus);
        return clientStatus;
    }

    public final ClientStatus createInitialClientStatus() {
        ClientStatus clientStatus = new ClientStatus();
        // Unlike buildClientStatus, this fixes the state name to INITIALIZING and sets
        // isInTransition, while isVpnEnabled, isConnected, isSuspended and isError stay false.
        clientStatus.setInternalStatus("INITIALIZING");
        clientStatus.isKeysInstalled = this.settingsProvider.checkRequiredFiles();
        clientStatus.isAutoStop = this.vpnCore.getUserTrafficTimeoutVpnShutdownThresholdMin() != 0;
        clientStatus.isInTransition = true;
        clientStatus.isUserTrafficRestricted = this.vpnCore.isUserTrafficRestricted();
        clientStatus.isCompromised = !VpnStatus.Companion.protectionOn();
        return clientStatus;
    }

    public final void updateClientStatus(ClientStatus clientStatus) {
        try {
            // The stored row is fetched so the update keeps its id for the WHERE clause, and
            // copyFrom applies the new values to it. With an empty table getStatus returns null,
            // the call throws, and the catch logs it without notifying.
            ClientStatus status = this.database.clientStatusDao().getStatus();
            status.copyFrom(clientStatus);
            this.database.clientStatusDao().update(status);
            LOG.debug("Current client status in db: {}", status);
            // Notification happens only after a successful update, so observers of the URI
            // re-query fresh data.
            this.context.getContentResolver().notifyChange(UriContracts.CLIENT_STATUS_URI, null);
        } catch (Exception e2) {
            LOG.error("update client status error", e2);
        }
    }

    public final void updateStatus(int i) {
        try {
            StatusInfo status = this.database.statusInfoDao().getStatus();
            // Codes 1 and 2 are stored as ENABLED and DISABLED. Any other value is stored as NULL
            // and reads back as 0.
            status.vpnStatus = i;
            status.updateGuid = getGuid();
            this.database.statusInfoDao().update(status);
            LOG.debug("Current status in db: {}", status);
            this.context.getContentResolver().notifyChange(UriContracts.STATUS_URI, null);
        } catch (Exception e2) {
            LOG.error("update status error", e2);
        }
    }
}
