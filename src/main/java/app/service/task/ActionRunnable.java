/*
 * Wraps one of three jobs in a Runnable, chosen by kind. Kind 0 shows a long toast on a looper it
 * prepares, kind 1 seeds the status tables of a ClientStatusService, and any other kind runs a
 * service action on a CaltaLioService. For service actions, doAction maps the action type to a
 * case and moves the service's state: configuring, unmerging, starting or stopping the VPN,
 * finishing, or removing keys.
 */
package app.service.task;

import android.content.Context;
import android.net.VpnService;
import android.os.Looper;

import app.audit.AnalyticsEvent;
import app.audit.ErrorEvent;
import de.greenrobot.event.EventBus;
import app.connection.ResultCode;
import app.connection.ServiceState;
import app.di.AppStartup;
import app.di.ProfileManager;
import app.enums.EnumOrdinals;
import app.events.EventType;
import app.format.StateFormatter;
import app.notification.NotificationType;
import app.settings2.NetworkState;
import app.scheduler.ReportCollector;
import app.status2.ClientStatus;
import app.status2.ClientStatusService;
import app.status2.StatusInfo;
import app.task2.ConfigureTask;
import app.task2.UnmergeTask;
import app.task2.VpnTaskController;
import app.trace.Tracer;
import app.vpn.ReconfigureStats;


import java.util.ArrayList;
import java.util.Collections;

import org.slf4j.Logger;

import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.journal.JournalEventType;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

public final class ActionRunnable implements Runnable{

    public final Object target;
    public final Object argument;

    /**
     * Decides how run casts target and argument: 0 needs a ReportCollector and a String, 1 a
     * ClientStatusService and a StatusInfo, and anything else a CaltaLioService and an
     * AnalyticsEvent. A mismatch throws ClassCastException out of run.
     */
    public final int kind;

    public ActionRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override public final void run() { switch (kind) {

        case 0:
            dumpLog((ReportCollector) target, (String) argument);
            break;
        case 1:
            ClientStatusService clientStatusService = (ClientStatusService) target;
            final StatusInfo statusInfo = (StatusInfo) argument;

            try {
                ClientStatusService.LOG.debug("(async) Inserting initial values to status info table...");

                // The status info row is inserted before updateStatus, and the initial client
                // status is stored before updateClientStatus. Any exception skips the remaining
                // steps and is only logged.
                clientStatusService.database.statusInfoDao().insert(statusInfo);

                clientStatusService.updateStatus(statusInfo.vpnStatus);

                final ClientStatus clientStatus = clientStatusService.createInitialClientStatus();
                clientStatusService.database.clientStatusDao().insert(clientStatus);
                clientStatusService.updateClientStatus(clientStatus);

                ClientStatusService.LOG.debug("(async) Inserting initial values to status info table done.");
            } catch (Exception e) { ClientStatusService.LOG.error("Init thread interrupted", e); }

            break;
        
        default: doAction((CaltaLioService) target, (AnalyticsEvent) argument); }

    }

    private static void dumpLog(ReportCollector target1, String argument1) {
        // A toast needs a Looper on the calling thread, so this must run on a thread without one,
        // since prepare throws otherwise. loop then blocks that thread to process the toast.
        Looper.prepare();
        org.acra.util.ToastSender.sendToast(target1.getContext(), argument1, android.widget.Toast.LENGTH_LONG);
        Looper.loop();
    }

    private static void doAction(CaltaLioService service, AnalyticsEvent action) {
        int type = action.type;
        // The tag ends with the action's name and prefixes the analytics events posted below, such
        // as tag + ":RUNNING".
        String tag = android.support.v4.media.a_2.j("doAction/")
                .append(actionName(type)).toString();
        Tracer.mark(actionName(type));

        Logger log = CaltaLioService.LOG;
        log.debug("Action: {}; {}", action, StateFormatter.describe(service.state));

        // Cases follow EnumOrdinals.ordinalOf(type), not the raw type that actionName labels.
        switch (EnumOrdinals.ordinalOf(type)) {

            case 1:
                // Unmerge runs only when the service is already UNMERGING; in any other state the
                // action is dropped.
                if (service.state.getMainStatus() == ServiceState.UNMERGING) {
                    new UnmergeTask().execute(null, new ArrayList<>(Collections.singletonList(action.argument)),
                            action.listener, 0);
                }
                break;

            case 2: {
                ServiceState status = service.state.getMainStatus();
                Journal.addEvent(JournalEventType.START_CONFIGURE, status.name());
                MonitoringJournal.addEvent(EventType.START_CONFIGURE, status.name());

                // Ordinals 6, 7, 11, 18, 22 and 23 reach the configure call with the caller's
                // listener and last argument 3. Ordinal 15 passes the first test and returns after
                // a run with argument 4 and no listener. Any other ordinal logs an error.
                int ordinal = status.ordinal();
                if (ordinal != 6 && ordinal != 7 && ordinal != 11) {
                    if (ordinal == 15) {
                        ConfigureTask.INSTANCE.execute(null, null, null, 4);
                        return;
                    }
                    if (ordinal != 18 && ordinal != 22 && ordinal != 23) {
                        log.error("Unexpected status {} on configure action", status);
                        return;
                    }
                }
                ConfigureTask.INSTANCE.execute(null, null, action.listener, 3);
                break;
            }

            case 4:
                // Unpausing and journaling happen before any state check, so the request is
                // recorded even when the start is refused.
                service.state.setPaused(false);
                Journal.addEvent(JournalEventType.START_VPN_REQUEST, service.state.getMainStatus().name());
                MonitoringJournal.addEvent(EventType.START_VPN, service.state.getMainStatus().name());

                // The start request and the state decision both happen under START_LOCK, so
                // concurrent starts cannot interleave.
                synchronized (CaltaLioService.START_LOCK) {
                    CaltaLioService.startRequest = service.createStartRequest();

                    int ordinal = service.state.getMainStatus().ordinal();
                    // In states 8 and 9, a lost network moves the service to SUSPENDED and posts a
                    // stop event; with a network, nothing more happens.
                    if (ordinal == 8 || ordinal == 9) {
                        if (!NetworkState.isConnected(service)) {
                            service.state.setStatus(ServiceState.SUSPENDED);
                            EventBus.getDefault().post(AnalyticsEvent.create(tag + ":RUNNING", CaltaLioService.ACTION_TYPE_STOP));
                        }
                    } else if (ordinal == 13) {
                        service.state.setStatus(ServiceState.SUSPENDED);
                    } else if (VpnTaskController.instance.isActive()) {
                        log.error("Incorrect status to start CaltaLio: {}", VpnTaskController.taskState);
                        EventBus.getDefault().post(AnalyticsEvent.create(tag + ":default", CaltaLioService.ACTION_TYPE_STOP));
                        service.finishWithResult(ResultCode.STATUS_ERROR);
                    } else {
                        Context applicationContext = service.getApplicationContext();
                        // VpnService.prepare returns an Intent while the user has not consented to
                        // this app's VPN. In that case a notification asks for permission and the
                        // service waits in GET_USER_PERMISSION; null means consent exists.
                        if (VpnService.prepare(applicationContext) != null) {
                            NotificationType.PERMISSION_REQUEST_TO_LAUNCH_VPN.show(applicationContext, null);
                            service.state.setStatus(ServiceState.GET_USER_PERMISSION);
                        } else {
                            log.debug("Starting up CaltaLio...");
                            service.startCaltalio();
                        }
                    }
                }
                break;

            case 5:
                log.info("STOP_VPN action requested, status: {}", service.state.getMainStatus());
                // stopCaltalio runs only while the VPN task is active; otherwise the service just
                // drops to READY.
                if (VpnTaskController.instance.isActive()) {
                    log.debug("Stop CaltaLio...");
                    service.stopCaltalio();
                } else {
                    log.debug("CaltaLio does not work, set READY");
                    service.state.setStatus(ServiceState.READY);
                }
                break;

            case 7:
                if (service.state.getMainStatus() == ServiceState.FINISHING_FOR_RECONFIGURE) {
                    if (AppStartup.getProfileManager().hasDst()) {
                        // после трёх попыток переконфигурации считаем ошибку фатальной
                        if (++ReconfigureStats.attempts > 3) {
                            // With three earlier attempts, the pre-increment gives 4 > 3, so this
                            // call sets ERROR and posts a sticky ErrorEvent, which EventBus keeps
                            // for subscribers that register later.
                            service.state.setStatus(ServiceState.ERROR);
                            Context applicationContext = service.getApplicationContext();
                            EventBus.getDefault().postSticky(new ErrorEvent(
                                    applicationContext.getResources().getString(R.string.result_fatal_error),
                                    "vpnservice:action:finish"));
                        }
                        // finishVpn runs whether or not the attempt limit was passed.
                        service.finishVpn();
                    } else {
                        log.info("Keys not found on finish-for-reconfigure!");
                        service.state.setStatus(ServiceState.NO_DST);
                    }
                } else {
                    ServiceState finishing = ServiceState.FINISHING;
                    // A repeated finish while already FINISHING is ignored, so finishVpn is not
                    // called again from here.
                    if (service.state.getMainStatus() != finishing) {
                        log.debug("Stopping VPN in status {}", service.state.getMainStatus());
                        service.state.setStatus(finishing);
                        service.finishVpn();
                    }
                }
                break;

            case 8:
                break;

            case 9: {
                log.debug("Removing keys in status {}", service.state.getMainStatus());
                // Outside READY, the tunnel is stopped and the VPN task finished before the keys
                // go. Removal then proceeds unless the restrictions forbid it, which is only
                // logged.
                if (service.state.getMainStatus() != ServiceState.READY) {
                    service.state.setStatus(ServiceState.FINISHING);
                    service.stopTunnel();
                    VpnTaskController.instance.finishTask();
                }

                ProfileManager profileManager = AppStartup.getProfileManager();
                if (profileManager.restrictions.isKeysRemovalProhibited()) {
                    ProfileManager.LOG.error("Keys removal prohibited!");
                } else {
                    profileManager.removeKeys();
                }
                break;
            }

            default:
                break;
        }
    }


    /** Name of a service action type, for logs and trace marks. */
    static String actionName(int type) {
        switch (type) {
            case 2: return "UNMERGE";
            case 3: return "CONFIGURE";
            case 5: return "START_VPN";
            case 6: return "STOP_VPN";
            case 8: return "FINISH_FOR_RECONFIGURE";
            case 9: return "NONE";
            case 10: return "REMOVE_KEYS";
            // Unlisted types get a generic label; for example, 4 gives "ACTION_4".
            default: return "ACTION_" + type;
        }
    }
}
