package app.di;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import app.core.DstFileImporter;
import app.core.PreferencesStore;
import app.core.SystemStatusMonitor;

import app.settings2.AppPaths;
import app.settings2.FeatureFlags;
import app.settings2.StatusStore;

import app.connection.ResultCode;
import app.connection.ServiceState;
import app.connection.NativeComponent;

import app.monitor2.StatusAwaiter;
import app.monitor2.StatusChangedEvent;
import app.monitor2.StatusMonitor;

import app.events.EventType;
import app.audit.AnalyticsEvent;
import app.audit.ProfileUpdatedEvent;
import de.greenrobot.event.EventBus;

import app.db.export.DbUris;
import app.db.export.ExportDbHelper;
import app.db.export.NodeRepository;

import app.report.CoordinatorSettings;

import async2.NodeListAwait;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.client.ClientInfo;
import ru.meldator.caltalio.dst.DST;
import ru.meldator.caltalio.dst.ap.PrivilegeLevel;
import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.journal.JournalEventType;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;

import vpn.task.HostRecord;

public final class ProfileManager {
    public static final Logger LOG = LoggerFactory.getLogger(ProfileManager.class);
    public final AppPaths keyStorage;
    public final PreferencesStore credentials;
    public final AppSettings node;
    public final StatusStore dstStatus;
    public final FeatureFlags restrictions;
    public final ExportDbHelper exportDb;
    public ProfileInformation profile;
    public final AppLockController appLock;
    public final NativeCore vpnService;
    public SystemStatusMonitor profileRegistry;
    public CoordinatorSettings coordinatorSettings;
    /** The core keeps the credentials: it answers whether it has them. */
    public final NativeCore authorizationProvider;
    /** Cleared while the service reloads the profile after new keys (see setEnabled/reload). */
    private volatile boolean enabled = true;

    private static final java.text.DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);

    public ProfileManager(
            AppPaths keyStorage,
            PreferencesStore credentials,
            AppSettings node,
            StatusStore dstStatus,
            FeatureFlags restrictions,
            ExportDbHelper exportDb,
            CoordinatorSettings coordinatorSettings, SystemStatusMonitor profileRegistry, NativeCore vpnService, AppLockController appLock) {
        this.keyStorage = keyStorage;
        this.credentials = credentials;
        this.node = node;
        this.dstStatus = dstStatus;
        this.restrictions = restrictions;
        this.exportDb = exportDb;
        this.appLock = appLock;
        this.coordinatorSettings = coordinatorSettings;
        this.profileRegistry = profileRegistry;
        this.vpnService = vpnService;
        this.authorizationProvider = vpnService;
        updateProfile(true);
    }

    public final void deferCredentialsRenewal() {
        LOG.debug("Deferring credentials renewal");
        credentials.setSecret("#");
        dropCredentials();
    }

    public final void dropCredentials() {
        LOG.debug("Drop credentials");
        vpnService.updateCredentials(new byte[0]);
    }

    private ProfileInformation loadProfile() throws Exception {
        NodeRepository store = new NodeRepository();

        ProfileInformation profile = new ProfileInformation();

        HostRecord node = store.getOwnNode();
        if (node == null) throw new Exception("Failed to get own node");


        profile.pointId = node.formatHexId();
        profile.pointName = node.label;
        profile.taskIds = node.taskCodes();
        profile.privilegeLevel = node.privilegeLevel();

        ClientInfo clientInfo;
        try {
            clientInfo = exportDb.readClientInfo();
        } catch (Exception ex) {
            LOG.error("Cant get client info, use limited one", ex);
            clientInfo = exportDb.readClientInfoNoName();
        }
        profile.networkName = clientInfo.getNetworkName();
        profile.networkNumber = node.networkPrefix();
        long license = clientInfo.getLicense();
        profile.licenseExpireAt = (license != 0) ? new Date(license * 1000L) : null;
        long millisecondsLong = clientInfo.getDstCreation();
        Date profileCreatedAt = (millisecondsLong != 0) ? new Date(millisecondsLong * 1000L) : null;

        Date updated = vpnService.getLastUpdateTime();
        if (0 != updated.getTime()) {
            profile.lastUpdate = updated;
        }

        long nodeId = store.getOwnNodeNumber();
        if (nodeId != 0)
            profile.userInfo = store.getUserInfo(nodeId);

        profile.userName = clientInfo.getUserName();

        Journal.updateProfile("caltalioGostRuPure", "4.0.0.141", node.formatHexId(), node.label, profileCreatedAt, profile.licenseExpireAt);

        //строка для экспорта в журналы
        String lastCoordinator;

        CoordinatorSettings coordinatorSettings = this.coordinatorSettings;
        String networkAddr = node.formatHexId();
        String networkNumber = node.networkPrefix();
        Objects.requireNonNull(coordinatorSettings);

        String proxyId = node.formatSerial();

        if ("00000000".equals(proxyId)) {//Хрень после обновления
            LOG.warn("Active coordinator is empty in exportdb!");
            lastCoordinator = "(unknown after upgrade, pending reconfigure) - 00000000";
            profile.proxyId = proxyId;
        } else {
            HostRecord lastCoordinatorNode = store.getNode(node.formatSerial());
            lastCoordinator = String.format("%s - %s", lastCoordinatorNode.label, lastCoordinatorNode.formatHexId());
            profile.proxyId = lastCoordinatorNode.formatHexId();
        }

        MonitoringJournal.INSTANCE.updateInventory(
                "caltalioGostRuPure",
                "4.0.0.141",
                node.formatHexId(), node.label,
                profileCreatedAt, profile.licenseExpireAt,
                updated, vpnService.getLastUpdateId(),
                lastCoordinator);

        profileRegistry.loadNvsSettings();

        return profile;
    }

    public final ProfileInformation getProfile() {
        return profile;
    }

    public final ProfileInformation getProfileInfo() {
        return getProfile();
    }

    public final void adjustIplirpsw() {
        if (hasDst()) vpnService.adjustIplirpsw();
    }

    /** The VPN service got new credentials: the key password file follows them. */
    public final void notifyCredentialsChanged() {
        adjustIplirpsw();
    }


    public final synchronized void removeKeys() {
        if (restrictions.isKeysRemovalProhibited()) {
            LOG.error("Keys removal prohibited!");
            return;
        }

        if (node.getNodeId() != null) vpnService.logAudit("Keys remove initiated for node " + node.getNodeId());

        dropCredentials();
        Utils.removeDirectory(keyStorage.getDstDir());
        keyStorage.deleteVpnConfig();
        File file = new File(keyStorage.getCustomUserConfigPath());
        if (file.exists() && !file.delete()) {
            Log.e("CaltaLioClient_app_w", "Cannot delete file " + file.getAbsoluteFile());
        }
        JournalEventType journalEventType = JournalEventType.KEYS_REMOVED;
        Journal.addEvent(journalEventType);
        MonitoringJournal.addEvent(EventType.KEYS_REMOVED);
        keyStorage.deleteUserInfo();
        node.setNodeId(null);
        node.setDisabledDnsList(new HashSet<String>());
        updateProfile(true);
        credentials.setActiveConfigurationNodeId(null);

        dstStatus.setStatus(ServiceState.UNKNOWN);
        vpnService.logAudit("Keys removed");
    }

    @SuppressLint("DefaultLocale")
    public final synchronized ResultCode[] installDst(String filepath, CharSequence password) {
        ServiceState dstStatus = this.dstStatus.getMainStatus();

        if (!dstStatus.equals(ServiceState.NO_DST)) {
            LOG.error("Attempt to install DST in status {}", dstStatus);
            return new ResultCode[]{ResultCode.STATUS_ERROR};
        }

        if (TextUtils.isEmpty(password)) {
            LOG.error("Attempt to install DST without password");
            return new ResultCode[]{ResultCode.INCORRECT_PASSWORD};
        }

        long size = new File(filepath).length();
        Uri lastDstUri = DstFileImporter.lastDstUri;

        vpnService.logAudit(String.format("Keys installation initiated from %s, size=%d", lastDstUri != null ? lastDstUri.toString() : filepath, size));

        this.dstStatus.setVpnConnectionPending(true);
        credentials.setSecret(Utils.getHashByLocale(password));
        this.dstStatus.setStatus(ServiceState.UNMERGING);

        EventBus.getDefault().post(new AnalyticsEvent(2, filepath, password));

        StatusAwaiter<StatusChangedEvent, String> readyAwaiter = null;
        NodeListAwait configureAwaiter = null;
        NodeListAwait unmergeAwaiter = null;
        try {
            LOG.debug("Awaiting unmerge");
            unmergeAwaiter = new NodeListAwait(NativeComponent.UNMERGE);
            ResultCode[] unmergeComplete = unmergeAwaiter.awaitResult();
            unmergeAwaiter = null;
            LOG.debug("Unmerge await complete: {}", unmergeComplete);
            if (unmergeComplete == null) throw new InterruptedException("Unmerge cancelled");
            Journal.addEvent(JournalEventType.UNMERGE_FINISHED, unmergeComplete[0].toString());
            MonitoringJournal.addEvent(EventType.UNMERGE_FINISHED, unmergeComplete[0].toString());

            if (!unmergeComplete[0].equals(ResultCode.SUCCESS)) {
                return unmergeComplete;
            }

            LOG.debug("Awaiting configure");
            // the READY awaiter is created before configuration starts
            readyAwaiter = new StatusMonitor(this.dstStatus, ServiceState.READY);

            configureAwaiter = new NodeListAwait(NativeComponent.IPLIR_CFG);
            ResultCode[] configureComplete = configureAwaiter.awaitResult();
            configureAwaiter = null;
            LOG.debug("Configure await complete: {}", configureComplete);
            if (configureComplete == null) throw new InterruptedException("Configure cancelled");

            if (ResultCode.SUCCESS.equals(configureComplete[0])) {
                readyAwaiter.awaitResult();
            } else {
                readyAwaiter.complete(null);
            }
            readyAwaiter = null;

            return configureComplete;
        } catch (InterruptedException e) {
            LOG.error("Install dst interrupted", e);
            return new ResultCode[]{ResultCode.INTERRUPTED_ERROR};
        } finally {
            if (unmergeAwaiter != null) {
                LOG.error("Interrupted during unmerge");
                unmergeAwaiter.complete(null);
            }
            if (configureAwaiter != null) {
                LOG.error("Interrupted during configure");
                configureAwaiter.complete(null);
            }
            if (readyAwaiter != null) {
                LOG.error("Interrupted during waiting READY");
                readyAwaiter.complete(null);
            }
        }
    }

    public final boolean hasDst() {
        return keyStorage.checkRequiredFiles();
    }

    public final boolean isDstInstalled() {
        return hasDst();
    }

    public final boolean areKeysInstalled() {
        return hasDst();
    }

    /** Keys are installed and their profile is loaded. */
    public final boolean isActive() {
        return enabled && profile != null;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        LOG.debug("Profile manager {}", enabled ? "enabled" : "disabled");
        this.enabled = enabled;
    }

    /** The service configured new keys: load their profile and enable the manager again. */
    public final void reload() {
        updateProfile(false);
        setEnabled(true);
    }

    /** The keys were updated in place: load the profile again. */
    public final void refresh() {
        updateProfile(true);
    }

    /** The key set-up process (unmerge/configure) ended: load whatever profile the keys now give. */
    public final void finish() {
        updateProfile(false);
        setEnabled(true);
    }

    /** Neither the core holds credentials nor is the key password stored: the user must log in. */
    public final boolean isLoginRequired() {
        return !authorizationProvider.haveCredentials() && !keyStorage.hasIplirPassword();
    }

    /** The core writes its packet database (iplir.conf "packetdb") under the user dir. */
    public final boolean isPacketDbEnabled() {
        return new File(keyStorage.getUserDir() + "iplirdb").exists();
    }

    /** In VPN-only tunnel mode traffic outside the VPN (the public network) is blocked. */
    public final boolean isBlockPublicNetwork() {
        return isVpnOnlyMode();
    }

    public final boolean isVpnOnlyMode() {
        String userInfoPath = keyStorage.getUserInfoPath();
        File userInfoFile = new File(userInfoPath);

        Map<String, Object> settings = (Map<String, Object>) Utils.getStringOfJson(userInfoFile);

        if (settings != null) {
            Object tunMode = settings.get("TunMode");
            if (tunMode != null) {
                LOG.info("get tunMode: {}", tunMode.toString());
                return tunMode.toString().toLowerCase().equals("vpnonly");
            }
        }
        return false;
    }


    public final boolean isMinPrivilege() {
        return getPrivilegeLevel() == PrivilegeLevel.MIN;
    }

    public final PrivilegeLevel getPrivilegeLevel() {
        ProfileInformation currentProfile = this.profile;
        if (currentProfile == null) {
            int privilegeLevelInt = vpnService.getPrivilegeLevel();
            PrivilegeLevel privilegeLevelObject = PrivilegeLevel.fromValue(privilegeLevelInt);
            return privilegeLevelObject;
        }
        PrivilegeLevel privilegeLevel = currentProfile.privilegeLevel;
        return privilegeLevel;
    }

    public final boolean isMinPrivilegeLevel() {
        return getPrivilegeLevel() == PrivilegeLevel.MIN;
    }

    public final void removePersonalKey() {
        vpnService.updateUserInfoJson();
        PrivilegeLevel privilegeLevel = getPrivilegeLevel();

        switch (privilegeLevel) {
            case MIN:
                LOG.trace("Removing personal key ({})", privilegeLevel);
                try {
                    DST dst = new DST(new File(keyStorage.getDstDir()));
                    File personalKey = dst.getPersonalKey();

                    if (personalKey != null && personalKey.exists()) {
                        if (personalKey.delete()) {
                            LOG.trace("Removed personal key: {}", personalKey);
                        } else {
                            LOG.error("Cannot delete file {}", personalKey.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    LOG.error("Failed to delete personal key", e);
                }
                break;
            default:
                LOG.trace("Keep personal key ({})", privilegeLevel);
        }
    }

    public final void updateProfile(boolean local) {
        logProfile("Updating profile, current");
        ProfileInformation oldProfile = profile;
        try {
            if (hasDst()) {
                try {
                    profile = loadProfile();
                } catch (Exception ex) {
                    ServiceState dstStatus = this.dstStatus.getMainStatus();

                    if (local) {
                        LOG.warn("Error loading profile information in status {}", dstStatus, ex);
                    } else {
                        LOG.error("Error loading profile information in status {}", dstStatus, ex);
                    }

                    switch (dstStatus) {
                        case NO_DST:
                        case UNMERGING:
                        case CONFIGURING:
                            break;
                        case ERROR:
                        case READY:
                        default:
                            if (!local) {
                                this.dstStatus.setStatus(ServiceState.RECONFIGURING);
                            }
                    }
                    profile = null;
                }
            } else {
                profile = null;
                ExportDbHelper exportDb = this.exportDb;
                exportDb.settings.clearExportDb();
                ExportDbHelper.notifyUris(exportDb.context, DbUris.ALL_URIS);
                Objects.requireNonNull(coordinatorSettings);
                profileRegistry.applyNvsSettings(null, null, null, null, null, null);
                LOG.debug("Updating profile info: no dst");
            }
        } finally {
            logProfile("Updated profile, new     ");
            if (oldProfile != profile) EventBus.getDefault().post(new ProfileUpdatedEvent());
        }
    }

    public final void logProfile(String prologue) {
        ProfileInformation currentProfile = this.profile;
        if (currentProfile == null) {
            LOG.debug("{}: null", prologue);
        } else {
            LOG.debug("{}: node {}, {}, {}, net {}, {}, proxyId={}", prologue, currentProfile.pointId, currentProfile.pointName, currentProfile.privilegeLevel.name(), profile.networkNumber, profile.networkName, profile.proxyId);
        }
    }

    public final void checkCoordinatorChange() {
        ProfileInformation currentProfile = this.profile;
        if (currentProfile == null) {
            LOG.warn("Profile is not loaded!");
            return;
        }
        String proxyId = currentProfile.proxyId;
        if (proxyId == null) {
            LOG.warn("ProxyId is not defined in profile!");
            return;
        }

        long activeCoordinatorId = vpnService.getActiveCoordinatorId();
        if (activeCoordinatorId == 0) return;
        String coordinatorId = HostRecord.formatId(activeCoordinatorId);
        if (!coordinatorId.equals(proxyId)) {
            LOG.info("Active coordinator change detected, updating profile!");
            updateProfile(true);
        }
    }
}
