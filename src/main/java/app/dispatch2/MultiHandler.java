/*
 * Acts as one callback object for many listener and function interfaces. The constructor stores a
 * target object and an integer kind. Methods with several cases switch on kind to pick a branch,
 * then cast target and the incoming value to the types that branch expects. Methods with a single
 * body ignore kind. Each default branch takes every kind not listed above it, so a caller must
 * pair each kind with a target of the matching type, or the cast throws ClassCastException when
 * the callback fires.
 */
package app.dispatch2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.statusui.MainStatusFragment;


import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.slf4j.Logger;

import api.response.ApiResponse;
import app.apk.PoliciesStatusInfo;
import applock.AppLockInitFragment;
import applock.AppLockInitViewModel;
import app.audit.AuditEvent;
import app.statusui.MainStatusFragment2;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import app.common.Validators;
import app.connection.ConnectionStatus;
import app.connection.ServiceState;
import app.connection2.ConnectionViewModel;
import app.db.SupportDatabase;
import app.db.export.ExportDbHelper;
import app.db.export.NodeRepository;
import app.debug.CryptoBenchmarkFragment;
import app.di.AuthException;
import app.dns.DnsViewModel;
import app.dst.DstFile;
import app.function.IoConsumer;
import app.function.Transform;
import app.hostlist.HostInfoFragment;
import app.hostlist.HostListAdapter;
import app.hostlist.HostListFragment;
import app.info.DnsInfo;
import app.key.Analytics;
import app.lock.AppLockFragment;
import app.log.AuthLogger;
import app.monitor2.StatusChangedEvent;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.NoClientAuthentication;
import net.openid.appauth.TokenRequest;
import policies.ApplyChangesDialog;
import app.roc.ConnectionFactory;
import app.roc.ObservableStep;
import app.roc.RocActivity;
import app.roc.RocFlowController;
import app.roc.RocPage;
import app.settings2.DnsSetup;
import app.settings2.NetworkState;
import app.sip.StatusObserverRegistry;
import app.status2.ClientStatusService;
import app.task2.ConnectionCheckTask;
import app.ui.AppUpdateActivity;
import hostlist.QKeyViewModel;
import mvp.Presenter;
import passworddialog.PasswordToggleMethod;
import traffic.stats.TrafficStatsDialogFragment;
import vpn.task.AddressPair;
import vpn.task.HostRecord;
import ru.meldator.vipnetandroidclient.main.DNSProxyChecker;
import ru.meldator.vipnetandroidclient.roc.v2.RocSession;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenter;
import ru.meldator.vipnetandroidclient.ui.awp.AdkActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.ManualKeysetupActivity;
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.ConnectionCheckFragment;
import ru.meldator.vipnetandroidclient.ui.profile.ProfileActivity;
import ru.meldator.vipnetandroidclient.ui.profile.ProfileFragment;

/**
 * Shared callback implementation: {@code kind} selects which handler runs, {@code target} is the object it acts on.
 */
public final class MultiHandler implements StatusObserverRegistry.ChangeListener,
        ExportDbHelper.Notifier, NodeRepository.RowMapper, IoConsumer, Transform, Observer,
        PasswordToggleMethod.TextChangeListener, ActivityResultCallback, DstFile.Listener,
        com.google.android.gms.tasks.OnSuccessListener, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Object the chosen branch acts on; its runtime type must match what the branch for kind casts
     * it to.
     */
    public final Object target;
    /**
     * Selects the branch in apply, accept, onActivityResult and onChanged(Object); any value not
     * matched by a case falls into that method's default branch.
     */
    public final int kind;

    public MultiHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * The boolean returned here is the fragment's own result, which BottomNavigationView uses to
     * decide whether the tapped item is shown as selected.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Kind 20: the main screen's bottom navigation hands the chosen item to the fragment's menu handling.
        return ((MainStatusFragment) target).onOptionsItemSelected(item);
    }

    @Override
    public final void onChanged(Uri uri) {
        // Ignores kind; any observed Uri change only logs the Uri and asks the view model to
        // re-read its key state.
        QKeyViewModel viewModel = (QKeyViewModel) target;
        QKeyViewModel.LOG.debug("changed {}", uri);
        viewModel.refreshKeyState();
    }

    @Override
    public final Object apply(Object value) {
        // Kinds 0, 6 and 8 delegate work, and every other kind is treated as a date comparison.
        switch (kind) {
            case 0: {
                String sql = (String) target;
                SupportDatabase database = (SupportDatabase) value;
                database.execute(sql);
                // Null is returned because the SQL runs only for its side effect on the database.
                return null;
            }
            case 6: {
                RollOutCenter rollOutCenter = (RollOutCenter) target;
                ApiResponse response = (ApiResponse) value;
                // The RollOutCenter instance is passed explicitly to a static helper together with
                // the API response, and that helper's result is returned unchanged.
                return RollOutCenter.extractAuthServer(rollOutCenter, response);
            }
            case 8: {
                File dstFile = (File) target;
                ApiResponse response = (ApiResponse) value;
                return RollOutCenter.saveDstResponse(dstFile, response);
            }
            // Returns Boolean true only when lastSent is strictly after deadline; for example
            // lastSent 10:05 and deadline 10:00 gives true, and equal times give false. A null
            // value throws NullPointerException.
            default: {
                Date deadline = (Date) target;
                Date lastSent = (Date) value;
                return lastSent.after(deadline);
            }
        }
    }

    @Override
    public final Object map(Cursor cursor) {
        // Each row is appended to the caller's list held in target, so results build up across
        // calls and nothing useful is returned.
        List<AddressPair> pairs = (List<AddressPair>) target;
        // The do-while reads the current row before advancing, so the cursor must already be on a
        // valid row; a missing column throws IllegalArgumentException from getColumnIndexOrThrow.
        do {
            AddressPair pair = new AddressPair(
                    cursor.getString(cursor.getColumnIndexOrThrow("TunnelStartRealText")),
                    cursor.getString(cursor.getColumnIndexOrThrow("TunnelEndRealText")),
                    cursor.getString(cursor.getColumnIndexOrThrow("TunnelStartVirtualText")),
                    cursor.getString(cursor.getColumnIndexOrThrow("TunnelEndVirtualText"))
            );
            pairs.add(pair);
        } while (cursor.moveToNext());
        return null;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 5: {
                // The checks below are independent, so a single event can report a status, change
                // the guid and rebuild the client status all in one call.
                ClientStatusService statusService = (ClientStatusService) target;
                StatusChangedEvent event = (StatusChangedEvent) value;
                // A numeric status is reported only on transitions into or out of RUNNING. For
                // example, leaving RUNNING for a state with ordinal 12 reports 2.
                if (event.from == ServiceState.RUNNING || event.to == ServiceState.RUNNING) {
                    // states with these ordinals are reported as 1, all others as 2
                    int status = event.to.ordinal() == 9 || event.to.ordinal() == 10 ||
                            event.to.ordinal() == 14 || event.to.ordinal() == 15 ||
                            event.to.ordinal() == 21 ? 1 : 2;
                    ClientStatusService.LOG.debug("Running status changed! {} → {}, reporting {}",
                            event.from, event.to, String.valueOf(status));
                    statusService.updateStatus(status);
                }
                // A finished key upgrade, or leaving either configuring state, stores a fresh
                // random guid; apply() writes the preference asynchronously.
                if (event.to == ServiceState.KEYS_UPGRADING_FINISHED ||
                        event.from == ServiceState.CONFIGURING ||
                        event.from == ServiceState.RECONFIGURING) {
                    String guid = UUID.randomUUID().toString();
                    ClientStatusService.LOG.debug("Keys re-configure detected, regenerating guid: {}", guid);
                    SharedPreferences.Editor editor = statusService.preferences.edit();
                    editor.putString("guid", guid);
                    editor.apply();
                }
                // The guid is cleared only if it is not already "none", so repeated NO_DST events
                // neither rewrite it nor report status 2 again.
                if (event.to == ServiceState.NO_DST && !statusService.getGuid().equals("none")) {
                    ClientStatusService.LOG.debug("Keys removal detected, clearing guid");
                    SharedPreferences.Editor editor = statusService.preferences.edit();
                    editor.putString("guid", "none");
                    editor.apply();
                    statusService.updateStatus(2);
                }
                // Runs for every event, whether or not any branch above matched, so the full
                // client status is always rebuilt from current state.
                statusService.updateClientStatus(statusService.buildClientStatus());
                return;
            }
            case 7: {
                RocSession session = (RocSession) target;
                RollOutCenter.logServerCheck(session, (Integer) value);
                return;
            }
            case 9: {
                Context context = (Context) target;
                DNSProxyChecker.CheckResult result = (DNSProxyChecker.CheckResult) value;
                DNSProxyChecker.commitCheckResult(result, context);
                return;
            }
            case 10: {
                ConnectionCheckTask.CheckType checkType = (ConnectionCheckTask.CheckType) target;
                // The error is only logged with the check type's name; it is not rethrown, so the
                // stream that delivered it sees nothing further.
                Throwable error = (Throwable) value;
                ConnectionCheckTask.LOG.error("{} error: {}", checkType.name(), error.getMessage());
                return;
            }
            case 16: {
                CryptoBenchmarkFragment fragment = (CryptoBenchmarkFragment) target;
                String text = (String) value;
                // Progress text goes to the view only while the fragment is resumed; otherwise
                // that update is dropped with a warning, not queued.
                if (fragment.isResumed()) {
                    fragment.binding.progressText.setText(text);
                } else {
                    CryptoBenchmarkFragment.log.warn("Skip update fragment - not resumed");
                }
                return;
            }
            case 17: {
                DnsViewModel viewModel = (DnsViewModel) target;
                // The list is built with DHCP servers first and private servers after. For
                // example, DHCP [a, b] with private [b] gives a as DHCP and b as PRIVATE. Each
                // entry is enabled unless its IP is in the disabled set.
                ArrayList<DnsInfo> infoEntries = new ArrayList<>();
                Set<String> disabledIps = viewModel.coreService.getDisabledDnsServers();
                // The disabled IPs are only traced here; they are used below to set each entry's
                // enabled flag.
                for (String ip : disabledIps) {
                    DnsSetup.logger.trace("disabled> {}", ip);
                }
                List<String> dhcpServers = NetworkState.getDnsServers(viewModel.context);
                // This fixed address and every configured private server are removed from the DHCP
                // list so that no IP is listed twice.
                dhcpServers.remove("11.254.254.254");
                dhcpServers.removeAll(DnsSetup.dnsServers);
                for (String ip : dhcpServers) {
                    DnsSetup.logger.trace("dhcp> {}", ip);
                    infoEntries.add(new DnsInfo(ip, app.info.DnsType.DHCP, !disabledIps.contains(ip)));
                }
                for (String ip : (List<String>) DnsSetup.dnsServers) {
                    DnsSetup.logger.trace("private> {}", ip);
                    infoEntries.add(new DnsInfo(ip, app.info.DnsType.PRIVATE, !disabledIps.contains(ip)));
                }
                for (DnsInfo info : infoEntries) {
                    DnsSetup.logger.trace("info> {}", info);
                }
                // The field is updated before posting, so later reads of entries see the same list
                // that observers receive; postValue may be called from any thread.
                viewModel.entries = infoEntries;
                viewModel.dnsList.postValue(infoEntries);
                return;
            }
            case 23: {
                ConnectionViewModel viewModel = (ConnectionViewModel) target;
                StatusChangedEvent event = (StatusChangedEvent) value;
                // Only the FINISHING to READY transition is mapped to DISCONNECTED; every other
                // event is ignored here.
                if (event.from == ServiceState.FINISHING && event.to == ServiceState.READY) {
                    viewModel.postConnectionState(ConnectionStatus.DISCONNECTED);
                }
                return;
            }
            case 24: {
                TrafficStatsDialogFragment fragment = (TrafficStatsDialogFragment) target;
                fragment.updateStats();
                return;
            }
            case 25: {
                ProfileFragment fragment = (ProfileFragment) target;
                // With a known state and keys present, the panel is expanded or collapsed
                // according to isOperational, and then the screen refreshes. UNKNOWN or NO_DST
                // collapses the panel, clears recorded audit events and finishes the profile
                // screen.
                ServiceState state = fragment.getStatusSource().getState();
                if (state != ServiceState.UNKNOWN && state != ServiceState.NO_DST) {
                    if (ServiceState.isOperational(state)) {
                        // UI work is queued with runOnUiThread; because the panel change is queued
                        // before refresh, it runs first.
                        fragment.requireActivity().runOnUiThread(fragment::expandInfoPanel);
                    } else {
                        fragment.requireActivity().runOnUiThread(fragment::collapseInfoPanel);
                    }
                    fragment.requireActivity().runOnUiThread(fragment::refresh);
                } else {
                    fragment.requireActivity().runOnUiThread(fragment::collapseInfoPanel);
                    // The host activity must implement ProfileFragmentHost, and its presenter must
                    // be a ProfileScreenPresenter, or these casts throw.
                    Analytics.getInstance().clear(AuditEvent.class);
                    ((ProfileActivity.ProfileScreenPresenter) ((ProfileFragment.ProfileFragmentHost) fragment.requireActivity())
                            .getPresenter()).finish();
                }
                return;
            }
            // Any kind not listed sends the rollout flow back to the server page.
            default: {
                Presenter presenter = (Presenter) target;
                ((RocFlowController) presenter.flow).setPage(RocPage.PAGE_SERVER, true);
                return;
            }
        }
    }

    /**
     * Kind 19: a listed DST file changed its check state; a copy of the list is posted so the
     * file list screen redraws it.
     */
    @Override
    public final void onChanged(DstFile file) {
        app.dst.DstFileViewModel model = (app.dst.DstFileViewModel) target;
        // A new ArrayList is posted so that observers get a separate list object, and later
        // changes to files do not change the value already posted.
        model.filesLiveData.postValue(new ArrayList<>(model.files));
    }

    @Override
    public final void onPasswordChanged(CharSequence sequence) {
        // Checks are tried in order and the first match wins. In the confirm step, input shorter
        // than the first entry posts (true, false); for example, first "1234" and typed "12". Lock
        // type 1 is then checked as a PIN and lock type 2 as a password, and any other lock type
        // posts (true, true).
        AppLockInitViewModel viewModel = ((AppLockInitFragment) target).viewModel3;
        if (viewModel.isConfirmStep() && viewModel.firstInput.length() > sequence.length()) {
            viewModel.postResult(true, false);
        } else if (1 == viewModel.lockType
                && !(Validators.isValidPin(sequence) && viewModel.isAcceptable(sequence))) {
            viewModel.postResult(false, false);
        } else if (2 == viewModel.lockType
                && !(Validators.isValidPassword(sequence) && viewModel.isAcceptable(sequence))) {
            viewModel.postResult(false, false);
        } else {
            viewModel.postResult(true, true);
        }
    }

    @Override
    public final void onActivityResult(Object value) {
        switch (kind) {
            case 18: {
                ManualKeysetupActivity activity = (ManualKeysetupActivity) target;
                ActivityResult result = (ActivityResult) value;
                // The result code and data Intent are unpacked and forwarded unchanged to the
                // activity's own handler.
                activity.handleResult(result.getResultCode(), result.getData());
                return;
            }
            case 21: {
                MainStatusFragment2 fragment = (MainStatusFragment2) target;
                ActivityResult result = (ActivityResult) value;
                // -1 is Activity.RESULT_OK; any other result code leaves the fragment unchanged.
                if (result.getResultCode() == -1) {
                    try {
                        // A wrong password surfaces as AuthException from connect, and the user is
                        // asked again with an error message; the audit line is written only after
                        // connect returns.
                        fragment.controller.connect(fragment.requireContext());
                        fragment.core.logAudit("Correct password entered");
                    } catch (AuthException e) {
                        fragment.requestPasswordForStart(
                                fragment.getString(ru.meldator.vipnetandroidclient.R.string.password_error_incorrect_reenter));
                    }
                }
                return;
            }
            default: {
                RocActivity activity = (RocActivity) target;
                ActivityResult result = (ActivityResult) value;
                int resultCode = result.getResultCode();
                Intent data = result.getData();
                // 0 is Activity.RESULT_CANCELED; authStep is reset to 1 before the page switch, so
                // the flow restarts from the server page.
                if (resultCode == 0) {
                    RocActivity.LOG3.error("User cancelled authorization. Go to server page");
                    RocFlowController controller = activity.interactor;
                    controller.authStep = 1;
                    controller.setPage(RocPage.PAGE_SERVER, true);
                } else {
                    RocFlowController controller = activity.interactor;
                    AuthorizationResponse response = null;
                    // The pending authorization is cleared before the response is parsed, so it is
                    // gone whether parsing succeeds or fails.
                    controller.pendingAuth = null;
                    ConnectionFactory oauth = controller.authManager;
                    ObservableStep callback = new ObservableStep(controller, 1);
                    // This check is outside the try block, so a null authManager throws instead of
                    // being turned into an ERROR token status.
                    Objects.requireNonNull(oauth);
                    ConnectionFactory.TokenCallback.TokenStatus errorState = ConnectionFactory.TokenCallback.TokenStatus.ERROR;
                    Logger log = ConnectionFactory.LOG;
                    log.debug("OAuth response");
                    try {
                        // A null Intent, or malformed JSON in either extra, throws inside the try;
                        // the outer catch logs it and reports ERROR.
                        Objects.requireNonNull(data);
                        AuthorizationException exception;
                        if (!data.hasExtra("net.openid.appauth.AuthorizationException")) {
                            exception = null;
                        } else {
                            try {
                                exception = AuthorizationException.fromJson(
                                        data.getStringExtra("net.openid.appauth.AuthorizationException"));
                            } catch (JSONException e) {
                                throw new IllegalArgumentException("Intent contains malformed exception data", e);
                            }
                        }
                        if (data.hasExtra("net.openid.appauth.AuthorizationResponse")) {
                            try {
                                response = AuthorizationResponse.jsonDeserialize(
                                        data.getStringExtra("net.openid.appauth.AuthorizationResponse"));
                            } catch (JSONException e) {
                                throw new IllegalArgumentException("Intent contains malformed auth response", e);
                            }
                        }
                        // The token exchange starts only when no exception extra is present and a
                        // response was parsed. If neither extra exists, the else branch logs a
                        // null exception and reports ERROR.
                        if (exception == null && response != null) {
                            callback.onTokenStatus(ConnectionFactory.TokenCallback.TokenStatus.OBTAINING_TOKEN);
                            // NoClientAuthentication sends only the client id, with no client
                            // secret, on the token request.
                            ClientAuthentication clientAuth = NoClientAuthentication.INSTANCE;
                            TokenRequest request = response.createTokenExchangeRequest();
                            AuthorizationService service = oauth.authService;
                            // The result of the token request is delivered to an ActionHandler
                            // built over the auth manager and the step callback, with kind 6.
                            ActionHandler tokenCallback = new ActionHandler(oauth, callback, 6);
                            Objects.requireNonNull(service);
                            AuthLogger.debug("Initiating code exchange request to %s",
                                    request.configuration.tokenEndpoint);
                            service.performTokenRequest(request, clientAuth, tokenCallback);
                        } else {
                            log.error("Failed to perform OAuth request: ", exception);
                            callback.onTokenStatus(errorState);
                        }
                    } catch (Exception e) {
                        ConnectionFactory.LOG.error("Exception while processing OAuth response: ", e);
                        callback.onTokenStatus(errorState);
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onSuccess(Object value) {
        // Ignores kind; the value must be an AppUpdateInfo produced by a successful update check.
        AppUpdateActivity activity = (AppUpdateActivity) target;
        AppUpdateInfo info = (AppUpdateInfo) value;
        Logger log = AppUpdateActivity.LOG;
        log.info("App update check successful");
        // 2 is UpdateAvailability.UPDATE_AVAILABLE. A flexible update (type 0) is preferred over
        // an immediate one (type 1), and if neither type is allowed nothing is started.
        if (info.updateAvailability() == 2) {
            log.info("App update available, priority={}, versionCode={}", Integer.valueOf(info.updatePriority()),
                    Integer.valueOf(info.availableVersionCode()));
            if (info.isUpdateTypeAllowed(0)) {
                log.info("Request flexible update");
                activity.startUpdateFlow(info, 0);
            } else if (info.isUpdateTypeAllowed(1)) {
                log.info("Request immediate update");
                activity.startUpdateFlow(info, 1);
            }
        }
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 13: {
                AppLockFragment fragment = (AppLockFragment) target;
                Integer seconds = (Integer) value;
                // Converts the seconds into mm:ss, for example 125 becomes "02:05" and 6000
                // becomes "100:00"; Locale.US keeps the digits ASCII.
                String countdown = String.format(Locale.US, "%02d:%02d", Integer.valueOf(seconds.intValue() / 60),
                        Integer.valueOf(seconds.intValue() % 60));
                fragment.binding.countdown.setText(
                        fragment.getString(ru.meldator.vipnetandroidclient.R.string.app_screen_lock_countdown_fmt, countdown));
                // 0 is View.VISIBLE; the countdown is shown on every update and is never hidden
                // here.
                fragment.binding.countdown.setVisibility(0);
                return;
            }
            case 15: {
                AdkActivity activity = (AdkActivity) target;
                PoliciesStatusInfo info = (PoliciesStatusInfo) value;
                AdkActivity.LOG.trace("Policies status info changed: " + info);
                activity.binding.firstStatusIcon.setImageDrawable(activity.J(info.firstStatus));
                activity.binding.secondStatusIcon.setImageDrawable(activity.J(info.secondStatus));
                activity.binding.thirdStatusIcon.setImageDrawable(activity.J(info.thirdStatus));
                activity.binding.fourthStatusIcon.setImageDrawable(activity.J(info.fourthStatus));
                activity.binding.fifthStatusIcon.setImageDrawable(activity.J(info.fifthStatus));
                activity.binding.countText.setText(info.progress.done + " / " + info.progress.total);
                if (info.applyingChanges) {
                    // The dialog is created only while no reference is held, so repeated updates
                    // with applyingChanges set show a single dialog.
                    if (activity.applyChangesDialog == null) {
                        (activity.applyChangesDialog = new ApplyChangesDialog())
                                .show(activity.getSupportFragmentManager(), "apply_changes_dialog_fragment");
                    }
                } else {
                    androidx.fragment.app.DialogFragment dialogFragment = activity.applyChangesDialog;
                    if (dialogFragment != null) {
                        Dialog dialog = dialogFragment.getDialog();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    // The reference is cleared even when no dialog was showing, so the next apply
                    // starts a new dialog.
                    activity.applyChangesDialog = null;
                }
                return;
            }
            case 22: {
                ConnectionCheckFragment fragment = (ConnectionCheckFragment) target;
                DNSProxyChecker.CheckResult result = (DNSProxyChecker.CheckResult) value;
                // Only FAIL shows the DNS problem; every other result hides it.
                if (result == DNSProxyChecker.CheckResult.FAIL) {
                    fragment.setDnsProblemVisible(true);
                } else {
                    fragment.setDnsProblemVisible(false);
                }
                return;
            }
            case 26: {
                HostListFragment fragment = (HostListFragment) target;
                HostRecord host = (HostRecord) value;
                HostListAdapter adapter = fragment.adapter;
                // Only the adapter field is set here; nothing in this branch tells the adapter to
                // redraw.
                adapter.selectedHost = host;
                return;
            }
            default: {
                HostInfoFragment fragment = (HostInfoFragment) target;
                Date date = (Date) value;
                // A null date or the epoch-zero time hides both views (8 is View.GONE); any other
                // date is formatted and shown.
                if (date != null && date.getTime() != 0L) {
                    fragment.binding.dateLabel.setVisibility(0);
                    fragment.binding.dateText.setText(HostInfoFragment.DATE_FORMAT.format(date));
                    fragment.binding.dateText.setVisibility(0);
                } else {
                    fragment.binding.dateLabel.setVisibility(8);
                    fragment.binding.dateText.setVisibility(8);
                }
                return;
            }
        }
    }
}
