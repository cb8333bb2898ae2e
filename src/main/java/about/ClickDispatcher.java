/*
 * Runs one of several screen actions when a view is clicked, chosen by the integer kind fixed at
 * construction, with target cast to the class that branch expects. Kinds 0 to 16 each have their
 * own branch, and any other value runs the settings branch. The actions close or go back from
 * screens, navigate, show dialogs, start background work (biometric auth, a connection check,
 * regulation checks, sending a crash report), or set the active coordinator and update the host
 * info view. Fields that may be unset are null-checked first and raise
 * UninitializedPropertyAccessException naming the field.
 */
package about;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.key.Analytics;

import app.audit.ControlEvent;
import app.connection2.ConnectionViewModel;
import app.crashreport.ReportIntent;
import app.crashreport.ReportRunnable;
import app.crypto.util.CommonUtils;
import app.databinding.HostInfoBinding;
import app.debug.DebugPageTestFragment;
import app.debug.LoggingFragment;
import app.debug.TraceMaskSetter;
import app.dst.DstAdapter;
import app.hostlist.HostInfoFragment;
import app.hostlist.HostListFragment;
import app.integrity.ChecksFinishedCallback;
import app.integrity.RegulationCheckType;
import app.integrity.RunChecksTask;
import app.lock.AppLockFragment;
import app.pages.SimplePageFragment;
import app.report.CrashReporter;
import app.settings.RemoveVpnConfigDialog;
import app.settings.SettingsFragment;
import app.task2.ConnectionCheckTask;
import applock.settings.AppLockSettingsFragment;
import vpn.task.HostRecord;
import app.di.VpnController;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

import org.slf4j.Logger;

import ru.meldator.caltalio.dst.DstUtils;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.keysetup.DstErrorsActivity;
import ru.meldator.vipnetandroidclient.ui.main.NavigationDrawerFragment;
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.ConnectionCheckFragment;
import ru.meldator.vipnetandroidclient.ui.password.BasePasswordFragment;
import ru.meldator.vipnetandroidclient.ui.profile.NodeListFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationErrorFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationPhoneFragment;
import ru.meldator.vipnetandroidclient.ui.reports.CrashReportActivity;
import ru.meldator.vipnetandroidclient.ui.reports.ManualReportActivity;

/**
 * Диспетчер кликов: обработчик выбирается по значению {@code kind}.
 */
public final class ClickDispatcher implements View.OnClickListener {  //NOPMD
    
    /**
     * Receiver of the action; its runtime class must match the cast in the branch for kind,
     * otherwise onClick throws ClassCastException.
     */
    public final Object target;
    /**
     * Selects the branch in onClick; negative values and values above 16 take the default branch,
     * which expects a SettingsFragment.
     */
    public final int kind;
    
    /**
     * associatedIcon is stored as kind without any check, so a wrong pairing of kind and target
     * only shows up when the view is clicked.
     */
    public ClickDispatcher(Object target, int associatedIcon) {
        kind = associatedIcon;
        this.target = target;
    }
    
    
    /**
     * The clicked view is used only by kind 7; every other branch acts on target alone.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View panel) {  //NOPMD
        
        switch(kind) {
            case 0: {
                Fragment           target = (AboutFragment) this.target;
                final Logger    mylogger = AboutFragment.logger;
                // Finishes the hosting activity through ActivityCompat, which lets an exit
                // transition play first where the platform supports it.
                ActivityCompat.finishAfterTransition(target.requireActivity());
                break;
            }
            case 1: {
                AppLockFragment    who = (AppLockFragment) this.target;
                @SuppressWarnings("unused")
                int                thisObject = AppLockFragment.DEFAULT_MODE;
                // Starts biometric authentication on the lock fragment.
                who.startBiometricAuth();
                break;
            }
            case 2: {
                Fragment           target = (AppLockSettingsFragment) this.target;
                int                thisObject = AppLockSettingsFragment.DEFAULT_VALUE;
                // Acts like the system Back key on the hosting activity, so that activity's own
                // back handling decides whether a fragment is popped or the activity closes.
                target.requireActivity().onBackPressed();
                break;
            }
            case 3: {
                LoggingFragment target = (LoggingFragment) this.target;
                int    viewId = LoggingFragment.lastViewId;
                // Opens the mask dialog prefilled with the current algorithm trace mask from the
                // preferences, titled debug_alg_trace_mask_dialog_title; TraceMaskSetter receives
                // the value the user picks.
                target.showMaskDialog(target.getIplirPrefs().getAlgTraceMask(), 0, R.string.debug_alg_trace_mask_dialog_title, new TraceMaskSetter(target));
                break;
            }
            case 4: {
                
                DebugPageTestFragment target = (DebugPageTestFragment) this.target;
                int                   thisObject = DebugPageTestFragment.defaultValue;
                
                // Logs a warning and then calls iplircfgQuitUnexpectedly on the native core; a
                // null core throws UninitializedPropertyAccessException, and the throw null after
                // it is never reached because that call always throws.
                target.log.warn("USER: Generate iplircfg error (!)");
                NativeCore core2 = target.core;
                if(core2 != null) {
                    core2.iplircfgQuitUnexpectedly();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("core");
                    throw null;
                }
                
            }
            case 5: {
                Fragment           target = (SimplePageFragment) this.target;
                SimplePageFragment.Companion value = SimplePageFragment.companion;
                target.requireActivity().onBackPressed();
                break;
            }
            case 6: {
                Activity target = (DstErrorsActivity) this.target;
                DstErrorsActivity.Companion value = DstErrorsActivity.companion;
                // setResult must come before finish, or the caller that started this activity for
                // a result would not get RESULT_OK.
                target.setResult(Activity.RESULT_OK);
                target.finish();
                break;
            }
            case 7: {
                DstAdapter.Callbacks value = (DstAdapter.Callbacks) target;
                // Passes the clicked view itself to the selection callback.
                value.onDstSelected(panel);
                break;
            }
            case 8: {
                NavigationDrawerFragment target = (NavigationDrawerFragment) this.target;
                Logger log = NavigationDrawerFragment.log;
                // Closes the drawer first, then launches ManualReportActivity using the fragment's
                // activity as context.
                target.getDrawerHost().closeDrawer();
                target.startActivity(new Intent(target.getActivity(), ManualReportActivity.class));
                return;
            }
            case 9: {
                ConnectionCheckFragment target = (ConnectionCheckFragment) this.target;
                Logger log = ConnectionCheckFragment.LOG;
                log.info("USER: click connection check button");
                
                // The view model is only checked for having been set; the check itself runs on the
                // ConnectionCheckTask singleton, not through the view model.
                if(target.viewModel != null) {
                    ConnectionViewModel.LOG.info("Start connection check (type 5) from UI");
                    ConnectionCheckTask.getInstance().start(ConnectionCheckTask.Type.CONNECTION_CHECK_TYPE_5);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            
            
            
            case 10: {
                final Fragment           target = (Fragment) this.target;
                final BasePasswordFragment.Companion value = BasePasswordFragment.companion;
                
                ((BasePasswordFragment) target).submitPassword();
                return;
            }
            case 11: {
                NodeListFragment target = (NodeListFragment) this.target;
                Logger log = NodeListFragment.log;
    
                // running is a static flag shared by every click; when it is already true the
                // branch does nothing, not even refresh the buttons, so a second click cannot
                // start a parallel run.
                boolean running = RegulationCheckType.running;
                if (!running) {
                    boolean fullCheck = target.fullCheck;
                    
                    if (!running) {
                        // The flag is set synchronously before subscribing, so a click that
                        // arrives while the task is still queued finds running true and is
                        // ignored.
                        RegulationCheckType.running = true;
                        RegulationCheckType.LOG.trace("Regulations checks started");
                        // The fragment's fullCheck flag is passed to the task unchanged.
                        RunChecksTask task = new RunChecksTask(fullCheck);
                        Completable obj = Completable.fromRunnable(task);
                        ExecutorService drop = RegulationCheckType.executor;
                        
                        // Wraps the shared RegulationCheckType executor as an Rx scheduler.
                        Scheduler sch = Schedulers.from(drop);
    
                        // запуск проверок на исполнителе RegulationCheckType
                        try {
                            // subscribeOn moves the runnable onto that executor, so onClick
                            // returns at once; ChecksFinishedCallback.run is the completion
                            // action, and because no error consumer is given, a task error goes to
                            // RxJavaPlugins.onError.
                            obj.subscribeOn(sch).subscribe(ChecksFinishedCallback.INSTANCE::run);
                        } catch (NullPointerException e) {
                            // A NullPointerException is rethrown unchanged. Any other Throwable
                            // goes to Exceptions.throwIfFatal and RxJavaPlugins.onError, then leaves as a NullPointerException
                            // with it as cause, since onClick declares no checked exceptions.
                            throw e;
                        } catch (final Throwable t) {
                            Exceptions.throwIfFatal(t);
                            RxJavaPlugins.onError(t);
                            final NullPointerException e = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                            e.initCause(t);
                            throw e;
                        }
                    }
                    // Buttons are refreshed after the run is submitted, and only when running was
                    // false on entry.
                    target.refreshButtons();
                }
                return;
            }
            case 12: {
                ComponentActivity activity = (AppCompatActivity) this.target;
                
                // Here target is the activity itself, so Back is applied to it directly.
                activity.onBackPressed();
                return;
            }
            case 13: {
                HostInfoFragment target = (HostInfoFragment) this.target;
                Logger log = HostInfoFragment.logger;
                
                // Each field used below (binding, node, controller) is checked for null before
                // use; a null one throws UninitializedPropertyAccessException naming that field
                // rather than a NullPointerException.
                HostInfoBinding disposables = target.binding;
                
                if(disposables != null) {
                    
                    // The button is disabled before the request; on success it is hidden further
                    // down, and on failure this handler does not enable it again.
                    disposables.setActiveButton.setEnabled(false);
                    log = HostInfoFragment.logger;
                    
                    HostRecord node = target.node;
                    if (node != null) {
    
                        log.debug("USER: set active coordinator to {}", node.formatHexId());
                        VpnController controller = target.controller;
                        if (controller != null) {
                            
                            HostRecord node2 = target.node;
                            if (node2 != null) {
                                String nodeId = node2.formatHexId();
                                // Strips a leading 0x and upper-cases the id before the lookup;
                                // for example 0x1a2b0001 becomes 1A2B0001.
                                String hexId = nodeId.replaceFirst("^0x", "").toUpperCase();
                                HostRecord host = controller.hashStore.findById(hexId);
                                // A missing or invalid record skips the VPN service call and is
                                // treated as a failure.
                                // старшие 16 бит идентификатора - номер сети
                                // Example: host 0x1A2B0001 gives 0x1A2B, own node 0x1A2C0005
                                // gives 0x1A2C, so the host is rejected as well.
                                boolean validHost = host != null && host.isValid()
                                        && host.id >> 16 == controller.hashStore.getOwnNode().id >> 16;
                                // The service gets the id canonized from the original string, not
                                // the stripped upper-case form used for the hash store lookup.
                                String canonicalId = DstUtils.canonizeId(nodeId);
                                boolean setActiveCoordinator = validHost && controller.vpnService.setActiveCoordinator(canonicalId);
                                if (setActiveCoordinator) {
                                    // On success, state listeners are notified and the
                                    // ctrl/setActiveCoordinatorId control event is posted to
                                    // analytics.
                                    controller.stateNotifier.notifyChanged();
                                    Analytics.getDefault().post(ControlEvent.of("ctrl/setActiveCoordinatorId", 7));
                                } else {
                                    VpnController.LOG.error("Set {} as active coordinator failed!", canonicalId);
                                }
                                String msg;
                                HostRecord node3;
                                HostInfoBinding binder;
                                
                                Context context = target.getContext();
                                
                                if (setActiveCoordinator) {
                                    node3 = target.node;
                                    if (node3 != null) {
                                        // On success, the node is flagged dirty, then the active
                                        // indicator is shown, the set-active button is hidden and
                                        // the host icon is redrawn from the node.
                                        node3.dirty = true;
                                        
                                        binder = target.binding;
                                        
                                        if(binder != null) {
    
                                            binder.activeIndicator.setVisibility(View.VISIBLE);
                                            HostInfoBinding binder2 = target.binding;
                                            if(binder2 != null) {
    
                                                binder2.setActiveButton.setVisibility(View.GONE);
                                                HostInfoBinding binder3 = target.binding;
                                                if(binder3 != null) {
                                                    ImageView imageView = binder3.hostIcon;
                                                    Resources resources = imageView.getResources();
                                                    HostRecord node4 = target.node;
                                                    if(node4 != null) {
                                                        imageView.setImageDrawable(target.getNodeIcon(resources, node4));
                                                        HostRecord node5 = target.node;
                                                        if(node5 != null) {
                                                            // For a node labelled Alpha this gives "Alpha is set
                                                            // as active Coordinator".
                                                            msg = node5.label + " " +
                                                                "is " +
                                                                "set " +
                                                                "as " +
                                                                "active " +
                                                                "Coordinator";
                                                        } else {
                                                            Intrinsics.throwUninitializedPropertyAccessException("node");
                                                            throw null;
                                                        }
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("node");
                                                        throw null;
                                                    }
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("node");
                                        throw null;
                                    }
                                } else {
                                    // For a node labelled Alpha this gives "Failed to set Alpha as
                                    // active Coordinator!".
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("Failed to set ");
                                    node3 = target.node;
                                    if(node3 != null) {
                                        sb.append((Object) node3.label);
                                        sb.append(" as active Coordinator!");
                                        String errorMsg = sb.toString();
                                        msg = errorMsg;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("node");
                                        throw null;
                                    }
                                }
                                // A single short toast reports either outcome.
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                break;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("node");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("controller");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("node");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                
            }
            case 14: {
                RegistrationErrorFragment target = (RegistrationErrorFragment) this.target;
                int                       KEY_REASON = RegistrationErrorFragment.reasonCode;
                
                // Moves from the error screen to the phone-entry destination through the
                // fragment's NavController.
                CommonUtils.findNavController(target).navigate(R.id.registrationPhoneFragment);
                return;
            }
            case 15: {
                RegistrationPhoneFragment target    = (RegistrationPhoneFragment) this.target;
                int DEBUG_NUMBER_INITIAL_CODE = RegistrationPhoneFragment.initialCode;
                
                // Requests the SMS code and sets smsState to -1 before navigating, so the state
                // already holds -1 when the SMS screen opens.
                target.getViewModel().requestSmsCode();
                target.getViewModel().smsState.setValue(-1);
                CommonUtils.findNavController(target).navigate(R.id.registrationSmsFragment);
                return;
            }
            case 16: {
                CrashReportActivity target = (CrashReportActivity) this.target;
    
                // requireNonNull makes a missing sender fail here on the UI thread, before any
                // thread is started.
                CrashReporter.attachFiles(target.reportFiles);
                ReportIntent reportSender = target.reportSender;
                Objects.requireNonNull(reportSender);
                // The report is sent on a new plain thread so the click does not block the UI
                // thread.
                new Thread(new ReportRunnable(reportSender, null, null, 0)).start();
                // The activity returns RESULT_OK and finishes at once, without waiting for the
                // send thread.
                target.setResult(Activity.RESULT_OK);
                target.finish();
                return;
            }
            
            
            
            default: {
                Fragment    fragment = (SettingsFragment) this.target;
                Logger logger = SettingsFragment.log;
        
                // Shows the remove-configuration confirmation dialog under the tag
                // remove_vpnconfig in the activity's support fragment manager.
                RemoveVpnConfigDialog obj = new RemoveVpnConfigDialog();
                obj.show(fragment.requireActivity().getSupportFragmentManager(), "remove_vpnconfig");
                break;
            }
        }
    }
       
}
