/*
 * One callback object serves several unrelated listener interfaces, with behaviour chosen by the
 * integer kind given at construction and the owner cast to whatever type that kind expects.
 * accept, apply, onChanged and onActivityResult each switch on kind, and any kind they do not list
 * falls into that method's default branch. onFailure, onPasswordChanged, map and getDatabase
 * ignore kind and cast owner directly. An instance therefore only works for the interface and kind
 * its creator pairs it with; a mismatched owner fails with ClassCastException at call time. The
 * object keeps no state beyond its two final fields, and every effect lands on the owner's fields,
 * LiveData or logs.
 */
package app.dispatch2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.slf4j.Logger;

import db.Base64Helper;

import app.apk.ActivationState;
import app.apk.PoliciesManager;
import app.apk.PoliciesStatusInfo;
import applock.AppLockInitFragment;
import app.audit.AuditEvent;
import app.lock.AppLockFragment;
import app.lock.AuthViewModel;
import app.connection.ConnectionStatus;
import app.connection.ResultCode;
import app.core.AuthorizationPolicy;
import app.core.PushNotificationRegistrar;
import app.core.TaskRunnable;
import ui.binding.CryptoBenchmarkBinding;
import ui.binding.InstallProgressBinding;
import app.db.export.NodeRepository;
import app.debug.CryptoBenchmarkFragment;
import app.discovery.ServiceInfo;
import app.discovery.DnssdOperation;
import app.discovery.DnssdOperator;
import app.dispatch.Dispatcher;
import app.dispatch3.SwitchCallback;
import app.dst.DstFile;
import app.dst.DstFileViewModel;
import app.dst.DstItem;
import app.function.IoConsumer;
import app.function.Transform;
import hostlist.HostListViewModel;
import hostlist.NodeInfoViewModel;
import install.InstallState2;
import install.InstallViewModel;
import app.key.Analytics;
import app.lockout.LockoutTimer;
import app.statusui.MainStatusFragment2;
import app.task2.ConnectionCheckTask;
import app.usb.UsbAccessoryController;
import app.monitor.ApiService;
import app.monitor.ServerUrlSwitcher;
import vpn.task.HostRecord;
import app.snackbar.NotificationLevel;
import app.nsd.RxNsdHelper;
import app.nvs.sync.SyncData;
import passworddialog.PasswordToggleMethod;
import policies.ApplyChangesDialog;
import policies.PoliciesFragment;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;
import api.response.ApiResponse;
import app.settings2.ConnectionEvent;
import app.settings2.CrashHandler;
import app.settings2.NetworkState;
import app.state.IntegrityEntry;
import app.state.IntegrityMonitor;
import com.google.android.gms.tasks.OnFailureListener;

import ru.meldator.caltalio.nvs.sync.NvsSyncWorker;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.roc.v2.RocSession;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenter;
import ru.meldator.vipnetandroidclient.ui.InAppUpdateActivity;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockActivity;
import ru.meldator.vipnetandroidclient.ui.applock.BaseLockFragment;
import ru.meldator.vipnetandroidclient.ui.awp.AdkActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.DstErrorsActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.ManualKeysetupActivity;
import ru.meldator.vipnetandroidclient.ui.main.LicenseActivity;

public final class DispatchCallback implements OnFailureListener, Transform, Dispatcher.Callback, IoConsumer, NodeRepository.RowMapper, Observer, PasswordToggleMethod.TextChangeListener, ActivityResultCallback {
   /**
    * Branch selector read by the switching methods; a value matched by none of a method's cases
    * runs that method's default branch.
    */
   public final int kind;
   /**
    * Target of every branch, cast per kind, so its runtime type must match what the chosen branch
    * expects.
    */
   public final Object owner;

   public DispatchCallback(Object owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   /**
    * The owner must be the store's SQLiteOpenHelper.
    */
   public final Object getDatabase() {
      // Opens or creates the database through the helper on first use; kind is not consulted.
      return ((android.database.sqlite.SQLiteOpenHelper)this.owner).getWritableDatabase();
   }

   @Override
   public final void onFailure(Exception error) {
      // Works for any kind, since onFailure does not switch; the owner must be the update
      // activity.
      InAppUpdateActivity activity = (InAppUpdateActivity)this.owner;
      String message = error.getMessage();
      // The match is case-sensitive because ignoreCase is false, and only this expected condition
      // is logged at trace level; any other error, including one with a null message, is logged as
      // an error with its stack trace.
      if (message != null && StringsKt.contains(message, "ERROR_API_NOT_AVAILABLE", false)) {
         activity.logger.trace("App update check failed: {}", message);
      } else {
         activity.logger.error("App update check failed", error);
      }

      // Reached on both paths, so a failed update check always closes the activity.
      activity.finish();
   }

   @Override
   public final void accept(Object value) {
      // Captured once because the push, connection-check and default branches all compare statuses
      // against it.
      ConnectionStatus connected = ConnectionStatus.CONNECTED;
      switch (this.kind) {
         case 5: {
            // Receives a list of host names and publishes it without the currently selected node.
            HostListViewModel model = (HostListViewModel)this.owner;
            List names = (List)value;
            HostRecord current = model.nodes.getValue();
            HostRecord latest = model.repository.getCurrent();
            // The node is re-posted only when missing or when its serial changed, so an unchanged
            // record does not notify observers again.
            if (current == null || current.serial != latest.serial) {
               model.nodes.setValue(latest);
            }

            HostRecord selected = model.nodes.getValue();
            // The incoming list itself is mutated; with no selection this is remove(null), which
            // drops the first null element if there is one.
            names.remove(selected != null ? selected.formatHexId() : null);
            model.hostNames.setValue(names);
            return;
         }
         case 6: {
            // An rx error is reported to the crash handler, a (true, message) pair is posted as
            // status, and the check is stopped.
            NodeInfoViewModel model = (NodeInfoViewModel)this.owner;
            Throwable error = (Throwable)value;
            CrashHandler.handleException("NCCVM: rx error", error);
            model.status.setValue(new Pair<>(Boolean.TRUE, "Connection check error"));
            model.stop();
            return;
         }
         case 9: {
            // Each connection change restarts PUSH registration from scratch for the new status.
            PushNotificationRegistrar registrar = (PushNotificationRegistrar)this.owner;
            ConnectionStatus status = (ConnectionStatus)value;
            Logger log = PushNotificationRegistrar.LOG;
            log.debug("PUSH notification client: connection changed to {}", status);
            // Disposing first means at most one registration subscription is live; a non-connected
            // status only cancels and starts nothing.
            if (registrar.pushSubscription != null) {
               log.debug("Interrupting PUSH registration on new event {}", status);
               registrar.pushSubscription.dispose();
            }

            if (connected.equals(status)) {
               // A client is rebuilt when none exists or when the static listening flag is set,
               // and the flag is cleared right after.
               if (registrar.pushClient == null || PushNotificationRegistrar.listening) {
                  log.debug("PUSH notification client is not available. Creating new one.");
                  registrar.pushClient = registrar.createPushClient();
                  PushNotificationRegistrar.listening = false;
               }

               PushNotificationRegistrar.PushClient client = registrar.pushClient;
               if (client != null) {
                  log.info("Starting async registration for PUSH notifications");
                  // Registration runs on the registrar's executor: SwitchCallback kind 2 does the
                  // work in doOnNext, ActionDispatcher kind 12 takes errors and TaskRunnable kind
                  // 0 runs on completion; the Disposable is kept so the next change can cancel it.
                  Observable source = Observable.just(client);
                  ExecutorService executor = registrar.executor;
                  Observable subscribed = source.subscribeOn(Schedulers.from(executor));
                  SwitchCallback register = new SwitchCallback(registrar, 2);
                  Observable wrapped = subscribed.doOnNext(register);
                  ActionDispatcher errorHandler = new ActionDispatcher(registrar, 12);
                  TaskRunnable completion = new TaskRunnable(registrar, 0);
                  Disposable observer = wrapped.subscribe(Functions.emptyConsumer(), errorHandler, completion);
                  registrar.pushSubscription = observer;
               } else {
                  // Reached when createPushClient left the client null.
                  log.info("Registration of PUSH notifications skipped (server not available).");
               }
            }
            return;
         }
         case 10: {
            // Every tick stores the remaining seconds on the timer, while logging and persistence
            // happen less often.
            LockoutTimer timer = (LockoutTimer)this.owner;
            Integer seconds = (Integer)value;
            timer.countdownSeconds = seconds;
            // For example 120 is logged and saved, 110 is only saved and 115 is neither, so the
            // saved value can lag the in-memory one by up to 9 seconds.
            if (seconds.intValue() % 60 == 0) {
               LockoutTimer.LOG.debug("Countdown timer: {} sec left", seconds);
            }

            if (seconds.intValue() % 10 == 0) {
               timer.store.saveRemainingSeconds(seconds);
            }
            return;
         }
         case 11: {
            RxNsdHelper helper = (RxNsdHelper)this.owner;
            // Bit 0x100 of flags marks a lost service; the same test picks the LOST or FOUND label
            // and the unregister path.
            ServiceInfo bonjourService = (ServiceInfo)value;
            Logger log = RxNsdHelper.LOG;
            log.debug(new StringBuilder().append((bonjourService.flags & 0x100) == 256 ? "LOST" : "FOUND")
                    .append(' ').append(bonjourService).append(" TXT=").append(bonjourService.txtRecords).toString());
            String serviceName = bonjourService.serviceName;
            String selfServiceName = helper.serviceName;
            // The helper's own service name must be set before any event arrives, or this throws
            // before any comparison.
            if (selfServiceName == null) {
               Intrinsics.throwUninitializedPropertyAccessException("selfServiceName");
               throw null;
            }

            // Announcements of this node's own service are skipped.
            if (Intrinsics.areEqual(serviceName, selfServiceName)) {
               log.trace("Skip self node");
            } else {
               String nodeName = bonjourService.serviceName;
               if ((bonjourService.flags & 0x100) == 256) {
                  helper.getCore().unregisterMulticastNode(nodeName);
               } else {
                  // Found services are registered only while status prefs report online; otherwise
                  // a warning carries the status name.
                  if (helper.getStatusPrefs().isOnline()) {
                     // first IPv4 address of the service, if any
                     Iterator<InetAddress> iterator = bonjourService.addresses.iterator();
                     Inet4Address address;
                     while (true) {
                        if (!iterator.hasNext()) {
                           address = null;
                           break;
                        }

                        InetAddress candidate = iterator.next();
                        if (candidate instanceof Inet4Address) {
                           address = (Inet4Address)candidate;
                           break;
                        }
                     }

                     String ip = null;
                     if (address != null) {
                        ip = address.getHostAddress();
                     }

                     // An empty or IPv6-only address list leaves ip null, so the node is not
                     // registered and an error is logged.
                     if (ip == null) {
                        RxNsdHelper.LOG.error(Intrinsics.stringPlus("null ip for node ", nodeName));
                        return;
                     }

                     // Uses the first IPv4 address found and the service's port.
                     helper.getCore().registerMulticastNode(nodeName, ip, bonjourService.port);
                     return;
                  }

                  log.warn(Intrinsics.stringPlus("Skip multicast update due to status: ", helper.getStatusPrefs().getStatusName()));
               }
            }
            return;
         }
         case 15: {
            // An incoming server message sets CONNECTED only when no check is pending and the
            // status is not already connected, so no duplicate status is posted.
            ConnectionCheckTask task = (ConnectionCheckTask)this.owner;
            if (task.pendingCheck == null && !task.status.equals(connected)) {
               ConnectionCheckTask.LOG.debug("Set connected on incoming ip server message");
               task.postStatus(connected);
            }
            return;
         }
         case 21: {
            // Forwards the policies status info unchanged to the controller's events LiveData.
            UsbAccessoryController controller = (UsbAccessoryController)this.owner;
            PoliciesStatusInfo info = (PoliciesStatusInfo)value;
            controller.getEvents().setValue(info);
            return;
         }
         case 22: {
            // binding is re-read and null-checked before every view access below; each failure
            // throws as an uninitialised property.
            CryptoBenchmarkFragment fragment = (CryptoBenchmarkFragment)this.owner;
            CryptoBenchmarkBinding binding = fragment.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            // Empty or non-numeric input is ignored here, before the blob size or any view
            // changes.
            int blobSize;
            try {
               blobSize = Integer.parseInt(binding.input.getText().toString());
            } catch (NumberFormatException e) {
               return;
            }
            // Any integer that parses is stored, including zero or a negative value; the run
            // button is then disabled, the status text set and the progress shown.
            fragment.blobSizeDelegate.setValue(CryptoBenchmarkFragment.blobSizeProperties[0], blobSize);
            binding = fragment.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            binding.runButton.setEnabled(false);
            binding = fragment.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            binding.statusText.setText("Benchmarking...");
            binding = fragment.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            binding.progress.setVisibility(View.VISIBLE);
            return;
         }
         case 25: {
            // Handles the list of key-install results, whose first element decides the outcome.
            InstallViewModel model = (InstallViewModel)this.owner;
            ArrayList results = (ArrayList)value;
            InstallState2 error = InstallState2.ERROR;
            // An empty list would throw IndexOutOfBoundsException here, so callers must send at
            // least one result.
            Object first = results.get(0);
            ResultCode result = (ResultCode)first;
            model.log.trace("DST install results: {}", String.valueOf(results));
            // The message is cleared on every outcome before status is posted.
            model.message = "";
            // On failure, the full result list is attached to a new Intent so the details travel
            // with the ERROR status.
            if (result != ResultCode.SUCCESS) {
               (model.intent = new Intent()).putParcelableArrayListExtra("badDstResultsExtra", results);
               switch (result) {
                  // A wrong password sets mode 1 and posts ERROR.
                  case INCORRECT_PASSWORD: {
                     AuthorizationPolicy policy = model.settings;
                     if (policy == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("authorizationPolicy");
                        throw null;
                     }

                     policy.getAuthPolicyState();
                     Single.just(0).delay(3L, TimeUnit.SECONDS).subscribe();
                     model.log.trace("Wrong password");
                     model.mode = 1;
                     model.status.setValue(error);
                     break;
                  }
                  // Any other failing code sets mode 2 and posts ERROR.
                  default:
                     model.log.trace("Bad DST (result=" + result + ")");
                     model.mode = 2;
                     model.status.setValue(error);
                     break;
               }
            } else {
               // Success clears the controller's install task, records an audit event, and posts
               // INSTALLED with mode -1 and an empty Intent.
               model.getController().installTask = null;
               Analytics.instance().track(AuditEvent.class);
               model.log.trace("DST installed OK");
               model.intent = new Intent();
               model.mode = -1;
               model.status.setValue(InstallState2.INSTALLED);
            }
            return;
         }
         case 27: {
            // Each incoming file becomes a DstFile with a MultiHandler kind 19 listener, wrapped
            // in a DstItem and appended.
            DstFileViewModel model = (DstFileViewModel)this.owner;
            File file = (File)value;
            DstFile dstFile = new DstFile(file);
            dstFile.listener = new MultiHandler(model, 19);
            DstItem item = DstItem.create(dstFile);
            model.files.add(item);
            // The same list object is posted again, so observers receive the accumulated list
            // after every file.
            model.filesLiveData.setValue(model.files);
            return;
         }
         default: {
            // Status views refresh on every connection event, but pending time-difference notices
            // show only when the event status is CONNECTED.
            MainStatusFragment2 fragment = (MainStatusFragment2)this.owner;
            ConnectionEvent event = (ConnectionEvent)value;
            fragment.updateStatusViews();
            if (event.status == connected) {
               NotificationLevel.TIME_DIFF.showNextPending();
            }
            return;
         }
      }
   }

   @Override
   public final Object apply(Object value) {
      switch (this.kind) {
         case 1: {
            // A lost service (bit 0x100) passes through as a Maybe of itself; a found one is
            // handed to the operator with a DnssdOperation of kind 1.
            DnssdOperator operator = (DnssdOperator)this.owner;
            ServiceInfo service = (ServiceInfo)value;
            return (service.flags & 0x100) == 256 ? Maybe.just(service) : operator.subscribe(new DnssdOperation(operator, service, 1));
         }
         case 3: {
            // Posts one sync payload to the server and maps the response.
            NvsSyncWorker worker = (NvsSyncWorker)this.owner;
            SyncData syncData = (SyncData)value;
            String server = ServerUrlSwitcher.openServerUrl;
            worker.logger.warn("NVS sync to {}\n{}", server, syncData.data);
            ApiService api;
            // With a blank lastUrl the client is built from openServerUrl alone; otherwise it is
            // resolved from that URL together with lastUrl and pendingUrl.
            if (StringsKt.isBlank(ServerUrlSwitcher.lastUrl)) {
               Base64Helper helper = Base64Helper.INSTANCE;
               api = helper.create(server, null);
            } else {
               api = Base64Helper.INSTANCE.resolve(server, ServerUrlSwitcher.lastUrl, ServerUrlSwitcher.pendingUrl);
            }

            // The payload goes to stagingUrl whichever way the client was built.
            Single request = api.postAppData(ServerUrlSwitcher.stagingUrl, syncData.data);
            // The response is handled by ActionHandler kind 2 together with the same sync data.
            ActionHandler onResponse = new ActionHandler(worker, syncData, 2);
            return request.map(onResponse);
         }
         case 7: {
            // Maps a file to a pair of its absolute path and an IntegrityEntry whose first
            // argument is the status code chosen below.
            IntegrityMonitor monitor = (IntegrityMonitor)this.owner;
            File file = (File)value;
            String absolutePath = file.getAbsolutePath();
            Pair pair;
            // Code 2 covers a missing file, and below also a null hash.
            if (!file.exists()) {
               pair = new Pair<>(absolutePath, new IntegrityEntry(2, null, null));
            } else {
               String hash;
               try {
                  hash = monitor.hashHelper.computeHash(file);
                  if (hash == null) {
                     // A null hash is treated exactly like a missing file.
                     return new Pair<>(absolutePath, new IntegrityEntry(2, null, null));
                  }
               } catch (Exception e) {
                  IntegrityMonitor.LOG.error("Hash calculation failed for file {}", file);
                  CaltaLioClientApp.instance.notifications.queueReport("hash");
                  return new Pair<>(absolutePath, new IntegrityEntry(4, null, null));
               }

               // Stored hashes are keyed by absolute path: code 1 means no stored hash yet, 5 a
               // match and 3 a mismatch, with both hashes kept for comparison.
               String expected = monitor.database.get(absolutePath);
               if (expected == null) {
                  pair = new Pair<>(absolutePath, new IntegrityEntry(1, null, hash));
               } else if (expected.equals(hash)) {
                  pair = new Pair<>(absolutePath, new IntegrityEntry(5, expected, hash));
               } else {
                  // Only a mismatch writes an audit record; a hashing exception instead gives code
                  // 4 and queues a hash report.
                  monitor.auditLogger.logAudit(String.format("Runtime environment check failed: [file=%s expected=%s calculated=%s]",
                          absolutePath, expected, hash));
                  pair = new Pair<>(absolutePath, new IntegrityEntry(3, expected, hash));
               }
            }
            return pair;
         }
         case 8: {
            // Owner here is a Context, and the result is its current connectivity.
            Context context = (Context)this.owner;
            return NetworkState.isConnected(context);
         }
         case 13:
            // Kind 13 delegates response handling to RollOutCenter with the owner as the center.
            return RollOutCenter.handleResponse((RollOutCenter)this.owner, (ApiResponse)value);
         default:
            // Any other kind treats owner as a RocSession and the value as an Integer for the DST
            // request flow.
            return RollOutCenter.requestDstFlow((RocSession)this.owner, (Integer)value);
      }
   }

   @Override
   public final void onPasswordChanged(CharSequence text) {
      // Each edit clears passwordValid before passing the new text on, so it stays false until
      // something sets it again.
      AuthViewModel viewModel = ((AppLockFragment)this.owner).viewModel2;
      viewModel.passwordValid = false;
      viewModel.updatePassword(text);
   }

   @Override
   public final void onActivityResult(Object value) {
      switch (this.kind) {
         case 20: {
            // Result codes follow Android's RESULT_OK = -1 and RESULT_CANCELED = 0.
            AdkActivity activity = (AdkActivity)this.owner;
            ActivityResult result = (ActivityResult)value;
            int resultCode = result.getResultCode();
            // Only cancellation resets activation to INITIAL; success is just logged and any other
            // code is ignored.
            if (resultCode != -1) {
               if (resultCode == 0) {
                  PoliciesManager manager = activity.activationStatus.getLogSink();
                  PoliciesManager.logger.debug("deviceAdminRequestFailed");
                  manager.changeState(ActivationState.INITIAL, "deviceAdminRequestFailed");
               }
            } else {
               AdkActivity.LOG.debug("onRequestAdminResult OK");
            }
            return;
         }
         case 26: {
            // Codes: -1 success, 0 finish, 1 ask for the password again, 2 show bad results; any
            // other code does nothing.
            ManualKeysetupActivity activity = (ManualKeysetupActivity)this.owner;
            ActivityResult result = (ActivityResult)value;
            int resultCode = result.getResultCode();
            Intent data = result.getData();
            ManualKeysetupActivity.LOG.trace("Install keys activity result: {}", Integer.valueOf(resultCode));
            // Code 2 requires result data; its Intent is copied and retargeted to
            // DstErrorsActivity, so every extra is forwarded.
            if (resultCode != -1) {
               if (resultCode != 0) {
                  if (resultCode != 1) {
                     if (resultCode == 2) {
                        if (data == null) {
                           throw new IllegalStateException("Results are empty for RESULT_BAD_DST");
                        }

                        Intent intent = new Intent(data);
                        intent.setClass(activity, DstErrorsActivity.class);
                        activity.startActivity(intent);
                     }
                  } else {
                     // Reopens the password dialog for the stored uri with the incorrect-password
                     // message.
                     activity.showPasswordDialog((Uri)activity.uriDelegate.getValue(ManualKeysetupActivity.PROPERTIES[2]),
                             activity.getString(ru.meldator.vipnetandroidclient.R.string.password_error_incorrect_reenter));
                  }
               } else {
                  activity.finish();
               }
            } else {
               // Passes success up to the caller and finishes without a transition animation.
               activity.setResult(-1);
               activity.finish();
               activity.overridePendingTransition(0, 0);
            }
            return;
         }
         default: {
            // The activity finishes whatever the result; only RESULT_OK counts as acceptance.
            LicenseActivity activity = (LicenseActivity)this.owner;
            ActivityResult result = (ActivityResult)value;
            LicenseActivity.LOG.debug("Child activity finished");
            if (result.getResultCode() == -1) {
               activity.onLicenseAccepted();
            }

            activity.finish();
            return;
         }
      }
   }

   @Override
   public final Object map(Cursor cursor) {
      // Owner is the list that receives the node ids, so results accumulate in the caller's list
      // and null is returned.
      List nodeIds = (List)this.owner;
      // The cursor must already sit on a valid row because the do-while reads before moveToNext;
      // every row from there on is added, and a missing NodeId column throws.
      do {
         nodeIds.add(cursor.getString(cursor.getColumnIndexOrThrow("NodeId")));
      } while (cursor.moveToNext());

      return null;
   }

   @Override
   public final void onChanged(Object value) {
      // Stays null unless the event is consumed below.
      Object content = null;
      switch (this.kind) {
         case 17: {
            // An event already handled leaves content null, so the same event delivered twice acts
            // only once.
            AppLockActivity activity = (AppLockActivity)this.owner;
            BaseLockFragment.Event2 event = (BaseLockFragment.Event2)value;
            // the event content is consumed only once
            if (!event.handled) {
               event.handled = true;
               content = event.content;
            }

            Integer flag = (Integer)content;
            if (flag != null) {
               // XOR toggles the flag's bits; for example mode 3 with flag 1 becomes 2, and the
               // fragment is shown again for the new mode.
               activity.mode ^= flag.intValue();
               activity.showFragment();
            }
            return;
         }
         case 19: {
            // Any change re-emits the fragment's mode; the value itself is ignored.
            BaseLockFragment fragment = (AppLockInitFragment)this.owner;
            fragment.emitMode();
            return;
         }
         case 23: {
            // Shows each emitted string as the install state text.
            InstallProgressBinding binding = (InstallProgressBinding)this.owner;
            String text = (String)value;
            binding.stateText.setText(text);
            return;
         }
         default: {
            // The value is unboxed to boolean, so a null value throws.
            PoliciesFragment fragment = (PoliciesFragment)this.owner;
            if ((Boolean)value) {
               // The null check keeps a second dialog from stacking while one is already tracked.
               if (fragment.applyChangesDialog == null) {
                  (fragment.applyChangesDialog = new ApplyChangesDialog()).show(fragment.requireActivity().getSupportFragmentManager(), "apply_changes_dialog_fragment");
               }
            } else {
               // Dismisses any showing dialog, then drops the reference so the next true creates a
               // fresh one.
               DialogFragment dialogFragment = fragment.applyChangesDialog;
               if (dialogFragment != null) {
                  Dialog dialog = dialogFragment.getDialog();
                  if (dialog != null) {
                     dialog.dismiss();
                  }
               }

               fragment.applyChangesDialog = null;
            }

            // Policies refresh on both true and false.
            fragment.updatePolicies();
            return;
         }
      }
   }
}
