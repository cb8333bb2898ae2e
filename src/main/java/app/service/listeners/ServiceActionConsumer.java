/*
 * Handles four kinds of service events on one RxJava Consumer, choosing the branch by the mode
 * fixed at construction and casting the item to match: a StatusStamp, any screen-on item, a
 * Boolean power-save flag, or a DoneEvent. Every branch reads and updates the shared
 * CaltaLioService, mainly its statusHolder, and drives the task singletons MftpTask, IplirdTask,
 * IplircfgTask and ConnectionCheckTask. The DoneEvent branch acts as a small state machine: the
 * event type names the completed stage, and the main status read on arrival decides the next
 * status and which EventBus, journal or analytics messages go out. An item of the wrong type for
 * the mode fails with ClassCastException.
 */
package app.service.listeners;

import android.util.Log;


import java.io.File;
import java.io.FileNotFoundException;

import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.journal.JournalEventType;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

import app.network.ResultCodes;
import kotlin.io.FileAlreadyExistsException;
import kotlin.io.FilesKt;
import app.di.AppStartup;
import app.di.PrivilegeCache;
import app.events.EventType;
import la.Closeables;
import app.core.NetworkMonitor;
import app.core.PreferencesStore;
import app.settings2.AppPaths;
import app.settings2.DnsSetup;
import app.settings2.Ipv4Utils;
import app.settings2.NetworkState;
import app.settings2.StatusStamp;
import app.connection.ConnectionStatus;
import app.connection.ServiceState;
import app.connection.TaskState;
import api.mapper.CodeExtractor;
import views.ViewClicks;
import app.task2.ConnectionCheckTask;
import app.task2.IplircfgTask;
import app.task2.IplirdTask;
import app.task2.MftpTask;
import app.audit.AnalyticsEvent;
import app.audit.AuditMessage;
import app.audit.ConfiguredEvent;
import app.audit.DoneEvent;
import app.audit.RefreshEvent;

/**
 * Holds only the mode and the service, so each call of accept works from the service's current
 * state rather than from anything stored here.
 */
public final class ServiceActionConsumer implements io.reactivex.functions.Consumer {
    // 0: connection changes, 1: screen on, 2: power save mode, otherwise: done events
    public final int mode;
    public final CaltaLioService service;

    /**
     * The mode is not checked, so any value other than 0, 1 or 2 selects DoneEvent handling.
     */
    public ServiceActionConsumer(CaltaLioService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    /**
     * Both checked exceptions come from the FilesKt.copyTo calls in the CONFIGURED branch and
     * propagate unchanged to whoever calls accept.
     */
    @Override
    public final void accept(Object o) throws FileAlreadyExistsException, FileNotFoundException {
        switch (mode) {
            case 0: {
                CaltaLioService vPNetService = this.service;
                StatusStamp stamp = (StatusStamp) o;
                CaltaLioService.LOG.debug("onConnectionChanged({}): {}", stamp, ViewClicks.describe(vPNetService.statusHolder));
                // The notification is updated with the stamp's status before the MFTP decision, so
                // it changes even when MFTP is not started.
                vPNetService.foregroundMode.updateConnectionStatus(vPNetService, stamp.status);
                ServiceState serviceState = vPNetService.statusHolder.getMainStatus();
                TaskState mftpState = MftpTask.instance.status;
                // MFTP starts only when all three hold: the task is ready, this stamp reports
                // CONNECTED and the service is RUNNING; for example, a CONNECTED stamp that
                // arrives while the service is CONFIGURING starts nothing.
                if (TaskState.TASK_READY == mftpState && ConnectionStatus.CONNECTED == stamp.status
                        && serviceState == ServiceState.RUNNING) {
                    CaltaLioService.LOG.debug("Starting MFTP after establishing VPN");
                    MftpTask.instance.start2(null, null, null, 0);
                }
                return;
            }
            case 1: {
                CaltaLioService vPNetService = this.service;
                // Reinitialization needs a network, a running iplird task and no tunnel route;
                // without a network, short-circuiting skips both the task check and the route
                // check.
                if (new NetworkState(vPNetService).hasNetwork() && IplirdTask.instance.status == TaskState.TASK_RUNNING
                        && !NetworkMonitor.hasTunnelRoute(vPNetService, true)) {
                    CaltaLioService.LOG.warn("Screen on: no tun routes, try to reinitialize");
                    IplirdTask.instance.reinitialize();
                }
                // These steps run on every screen-on item, whether or not reinitialization was
                // triggered above.
                CaltaLioService.LOG.debug("Forcing iplircfg to work");
                vPNetService.vpnCore.resetIplircfgLoopTimeout();
                vPNetService.updateNsdRegistrations();
                return;
            }
            case 2: {
                // Unboxing means a null item throws NullPointerException before anything is
                // logged.
                Boolean powerSave = (Boolean) o;
                CaltaLioService.LOG.debug("PowerSaveMode changed to {}", powerSave);
                // The same on/off choice is written to both the Journal and the MonitoringJournal,
                // each with its own enum type.
                Journal.addEvent(powerSave.booleanValue() ? JournalEventType.POWER_SAVE_MODE_ON
                        : JournalEventType.POWER_SAVE_MODE_OFF);
                MonitoringJournal.addEvent(powerSave.booleanValue() ? EventType.POWER_SAVE_MODE_ON
                        : EventType.POWER_SAVE_MODE_OFF);
                return;
            }
            default: {
                String str;
                CaltaLioService vPNetService2 = this.service;
                DoneEvent doneEvent = (DoneEvent) o;
                StringBuilder sb = new StringBuilder();
                sb.append("DoneEvent/");
                // The type is 1-based; for example, type 2 gives str "DoneEvent/CONFIGURED" and
                // the trace label "done:CONFIGURED".
                int i = doneEvent.type;
                sb.append(doneTypeName(i));
                str = sb.toString();
                StringBuilder sb2 = new StringBuilder();
                sb2.append("done:");
                sb2.append(doneTypeName(i));
                Closeables.trace(sb2.toString());
                // This status is captured before any setStatus below, so the branches compare
                // against the status the event arrived in, not the ones they set themselves.
                ServiceState serviceState = vPNetService2.statusHolder.getMainStatus();
                CaltaLioService.LOG.debug("DoneEvent start: {}; {}", doneTypeName(i), ViewClicks.describe(vPNetService2.statusHolder));
                // Shifts the 1-based type to a 0-based case: 1 UNMERGED→0, 2 CONFIGURED→1, 3
                // STARTED→2, 4 FINISHED→3; any other type matches no case, and only the start and
                // finish debug lines run.
                switch (i - 1) {
                    case 0:
                        // UNMERGED moves the service to CONFIGURING, refreshes the internet DNS
                        // option from the user settings and paths, then posts analytics code 3
                        // carrying the event's details.
                        vPNetService2.statusHolder.setStatus(ServiceState.CONFIGURING);
                        DnsSetup.updateInternetDnsOption(vPNetService2.userSettings, vPNetService2.settings);
                        de.greenrobot.event.EventBus.getDefault().post(new AnalyticsEvent(3, str, doneEvent.details));
                        break;
                    case 1:
                        // CONFIGURED disables the profile manager and clears the privilege cache
                        // before reloading profiles, in that order.
                        AppStartup.getProfileManager().setEnabled(false);
                        PrivilegeCache.clearCache();
                        AppStartup.getProfileManager().reload();
                        de.greenrobot.event.EventBus.getDefault().post(new RefreshEvent(1));
                        // During an application upgrade, the scheduled-upgrade preference is reset
                        // to false instead of refreshing the auth policy.
                        if (ServiceState.isApplicationUpgrading(serviceState)) {
                            ResultCodes.putBoolean2(PreferencesStore.prefs, "appUpgradeScheduledPref", false);
                        } else {
                            vPNetService2.authPolicy.refresh();
                        }
                        AppPaths wVar = vPNetService2.settings;
                        // Mirrors each contacts file into filesDir + "shared/": it copies when the
                        // copy is missing or differs in length or modification time, and deletes a
                        // copy whose source no longer exists.
                        for (File file : wVar.getContactsFiles()) {
                            File file2 = new File(wVar.getFilesDir() + "shared/", file.getName());
                            boolean exists = file.exists();
                            boolean exists2 = file2.exists();
                            if (exists) {
                                if (exists2) {
                                    // Length and last-modified time are the only things compared;
                                    // when both match, the copy is skipped.
                                    if (file.length() != file2.length() || file.lastModified() != file2.lastModified()) {
                                        // Overwrite is true, so an existing target does not raise
                                        // FileAlreadyExistsException; 8192 is the copy buffer size
                                        // in bytes.
                                        FilesKt.copyTo(file, file2, true, 8192);
                                    }
                                } else {
                                    FilesKt.copyTo(file, file2, true, 8192);
                                }
                            } else if (exists2 && !file2.delete()) {
                                // A failed delete is only logged, and the loop goes on to the next
                                // file.
                                Log.e("CaltaLioClient_app_w", "Cannot delete file " + file2);
                            }
                        }
                        // This is the keys-upgrade completion path; every other arrival status
                        // goes to READY in the else branch.
                        if (serviceState == ServiceState.KEYS_UPGRADING) {
                            String l2 = vPNetService2.userSettings.getTunIp();
                            String formatIpv4 = Ipv4Utils.formatIpv4(vPNetService2.vpnCore.getNativeIp(vPNetService2.settings.getDstDir()));
                            boolean equals = !formatIpv4.equals(l2);
                            if (equals) {
                                CaltaLioService.LOG.warn("TunIP changed: {} → {}", (String) l2, (String) formatIpv4);
                            } else {
                                CaltaLioService.LOG.warn("TunIP not changed: {} → {}", (String) l2, (String) formatIpv4);
                            }
                            CaltaLioService.LOG.debug("Restarting iplircfg after keys upgrading");
                            vPNetService2.statusHolder.setStatus(ServiceState.KEYS_UPGRADING_FINISHED);
                            StringBuilder sb4 = new StringBuilder();
                            sb4.append("KEYS_UPGRADING_FINISHED:");
                            // The journal text is "KEYS_UPGRADING_FINISHED:" followed by the last
                            // update time as yyyy-MM-dd HH:mm:ss in the US locale, a space and the
                            // last update id.
                            sb4.append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(vPNetService2.vpnCore.getLastUpdateTime()));
                            sb4.append(" ");
                            sb4.append(vPNetService2.vpnCore.getLastUpdateId());
                            Journal.addEvent(JournalEventType.KEYS_UPDATE_INSTALLED, (String) sb4.toString());
                            PrivilegeCache.clearCache();
                            DnsSetup.updateInternetDnsOption(vPNetService2.userSettings, vPNetService2.settings);
                            vPNetService2.connectionState.refresh();
                            // A changed tun IP posts an audit message asking for a reconfigure; an
                            // unchanged one restarts iplircfg directly, so exactly one of the two
                            // follows.
                            if (equals) {
                                de.greenrobot.event.EventBus.getDefault().post(new AuditMessage("tun-ip-changed-after-keys-upgrade/reconfigure"));
                            } else {
                                IplircfgTask.instance.start2(null, null, null, 0);
                            }
                        } else {
                            // Outside a keys upgrade, the status becomes READY first, and then the
                            // arrival status chooses the follow-up message.
                            vPNetService2.statusHolder.setStatus(ServiceState.READY);
                            // For either application-upgrade status, analytics code 5 is posted
                            // only when the previous status, read after READY was set, is RUNNING.
                            if (serviceState == ServiceState.APPLICATION_UPGRADING || serviceState == ServiceState.APPLICATION_UPGRADING_SILENT) {
                                if (vPNetService2.statusHolder.getPreviousStatus() == ServiceState.RUNNING) {
                                    CaltaLioService.LOG.debug("Restarting VPN after application upgrading");
                                    de.greenrobot.event.EventBus.getDefault().post(AnalyticsEvent.of(str + ":upgrading", 5));
                                }
                            } else if (serviceState != ServiceState.RECONFIGURING) {
                                // AUTHENTICATING posts analytics code 5 with an ":auth" suffix,
                                // and CONFIGURING posts a sticky ConfiguredEvent that later
                                // subscribers also receive; any other status posts nothing.
                                if (serviceState == ServiceState.AUTHENTICATING) {
                                    CaltaLioService.LOG.debug("Restarting VPN after authentication");
                                    de.greenrobot.event.EventBus.getDefault().post(AnalyticsEvent.of(str + ":auth", 5));
                                } else if (serviceState == ServiceState.CONFIGURING) {
                                    de.greenrobot.event.EventBus.getDefault().postSticky(new ConfiguredEvent(true));
                                }
                            } else {
                                // After a reconfigure, analytics code 5 is posted unless the
                                // previous status is READY.
                                ServiceState prevStatus = vPNetService2.statusHolder.getPreviousStatus();
                                if (prevStatus != ServiceState.READY) {
                                    CaltaLioService.LOG.debug("Restarting VPN after reconfigure from {}", prevStatus);
                                    de.greenrobot.event.EventBus.getDefault().post(AnalyticsEvent.of(str + ":reconfigure", 5));
                                }
                            }
                        }
                        break;
                    case 2:
                        // STARTED reads the status again; only ordinal 8 completes the start,
                        // which sets RUNNING, writes both journals, runs a passive connection
                        // check, notifies the push handler and refreshes the NSD registrations.
                        int ordinal = vPNetService2.statusHolder.getMainStatus().ordinal();
                        if (ordinal == 8) {
                            CodeExtractor.state = 0;
                            vPNetService2.statusHolder.setStatus(ServiceState.RUNNING);
                            Journal.addEvent(JournalEventType.START_VPN_COMPLETE);
                            MonitoringJournal.addEvent(EventType.START_VPN_COMPLETE);
                            ConnectionCheckTask.getInstance().passiveCheck();
                            vPNetService2.pushHandler.onVpnStarted();
                            vPNetService2.updateNsdRegistrations();
                        } else if (ordinal != 13) {
                            CaltaLioService.LOG.error("STARTED complete in unexpected status: {}", (Object) ViewClicks.describe(vPNetService2.statusHolder));
                        } else {
                            CaltaLioService.LOG.warn("STARTED complete when already finishing");
                        }
                        break;
                    case 3:
                        // FINISHED reacts to the status ordinal read now: ordinals 5 and 6 both
                        // finish the profile manager, and any ordinal not listed here does
                        // nothing.
                        int ordinal2 = vPNetService2.statusHolder.getMainStatus().ordinal();
                        if (ordinal2 != 5) {
                            if (ordinal2 == 6) {
                                AppStartup.getProfileManager().finish();
                            } else if (ordinal2 == 12) {
                                // Ordinal 12 switches to RECONFIGURING and reports analytics code
                                // 3 with the event's details.
                                vPNetService2.statusHolder.setStatus(ServiceState.RECONFIGURING);
                                de.greenrobot.event.EventBus.getDefault().post(new AnalyticsEvent(3, str + ":FINISHING_FOR_RECONFIGURE", doneEvent.details));
                            } else if (ordinal2 == 13) {
                                // Ordinal 13 resets the status to UNKNOWN; both journals record
                                // the name of the main status read after that set.
                                vPNetService2.statusHolder.setStatus(ServiceState.UNKNOWN);
                                Journal.addEvent(JournalEventType.STOP_VPN_COMPLETE, (String) vPNetService2.statusHolder.getMainStatus().name());
                                MonitoringJournal.addEvent(EventType.STOP_VPN_COMPLETE, (String) vPNetService2.statusHolder.getMainStatus().name());
                            } else if (ordinal2 == 14) {
                                CaltaLioService.LOG.debug("Iplircfg finished for keys upgrading");
                                // Ordinal 14 moves to KEYS_UPGRADING, so a CONFIGURED event that
                                // arrives in that status takes the keys-upgrade path above.
                                vPNetService2.statusHolder.setStatus(ServiceState.KEYS_UPGRADING);
                                StringBuilder sb5 = new StringBuilder();
                                sb5.append(str);
                                sb5.append(":PREPARE_KEYS_UPGRADING");
                                de.greenrobot.event.EventBus.getDefault().post(AnalyticsEvent.of(sb5.toString(), 3));
                            }
                        } else {
                            AppStartup.getProfileManager().finish();
                        }
                        break;
                }
                // Paired with the start log, this shows the status after handling, next to the
                // status before it.
                CaltaLioService.LOG.debug("DoneEvent finish: {}; {}", doneTypeName(i), ViewClicks.describe(vPNetService2.statusHolder));
                return;
            }
        }
    }

    /** Name of a DoneEvent type (1-based): what has finished. */
    static String doneTypeName(int type) {
        // Unknown values keep their number, so 0 gives "UNKNOWN_0" and labels built from it stay
        // distinct.
        switch (type) {
            case 1: return "UNMERGED";
            case 2: return "CONFIGURED";
            case 3: return "STARTED";
            case 4: return "FINISHED";
            default: return "UNKNOWN_" + type;
        }
    }
}
