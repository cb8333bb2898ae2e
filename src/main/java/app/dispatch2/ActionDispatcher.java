/*
 * Turns one integer-tagged object into a callback for RxJava 2 and 3 functions and consumers,
 * event filters, task success listeners, LiveData observers and activity results. Each instance
 * pairs a target with a kind. Each callback method switches on kind, casts the target and its
 * argument to the types that branch expects, and performs one small action. The caller must pick a
 * kind that matches the interface the instance is handed to. A mismatched kind, target or argument
 * shows up only as a ClassCastException when the callback fires. The two final fields are the only
 * state; test, onActivityResult and onSuccess ignore kind.
 */
package app.dispatch2;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import android.util.Pair;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import app.applist.AppListFragment;
import app.attestation.AttestationApi;
import app.attestation.Attestation;
import async2.AwaitResult;
import ui.binding.DetailsScreenBinding;
import ui.binding.ListScreenBinding;
import ui.binding.RollOutCenterFactory;
import app.connection.NativeComponent;
import app.connection.ServiceState;
import app.core.LicenseChecker;
import app.core.NetworkMonitor;
import app.core.PushNotificationRegistrar;
import app.debug.BaseCoreSettingFragment;
import app.debug.CryptoBenchmarkFragment;
import app.debug.ToolbarFragment;
import app.di.AppStartup;
import app.discovery.DnssdOperation;
import app.discovery.DnssdOperator;
import app.discovery.ServiceInfo;
import app.dst.DstFileViewModel;
import events.ComponentEvent;
import app.gson.GsonConverterFactory;
import hostlist.HostListViewModel;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import okhttp3.OkHttpClient;
import listeners.LockClickListener;
import app.lock.AppLockCheckState;
import app.lock.AppLockFragment;
import app.lock.AuthViewModel;
import app.lock.ClickHandler;
import app.monitor2.StatusAwaiter;
import app.notification.NotificationType;
import app.nvs.sync.NvsSyncManager;
import app.nvs.sync.SyncData;
import app.database.LogEntry;
import app.database.SyncSession;
import policies.InstallProgressDialog;
import policies.PoliciesFragment;
import io.reactivex.Flowable;
import retrofit2.Retrofit;
import app.safetynet.CoreAccessor;
import app.safetynet.SafetyNetResult;
import app.settings2.CrashHandler;
import app.settings2.StatusStamp;
import app.state.IntegrityEntry;
import app.state.VpnStatus;
import app.status2.ClientStatusService;
import app.statusui.MainStatusFragment;
import app.statusui.MainStatusFragment2;
import app.dispatch.EventStore;
import app.task2.ConnectionCheckTask;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import com.google.android.gms.tasks.OnSuccessListener;
import text.TextFormatter;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.caltalio.nvs.sync.NvsSyncWorker;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.InAppUpdateActivity;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockActivity;
import ru.meldator.vipnetandroidclient.ui.applock.BaseLockFragment;
import ru.meldator.vipnetandroidclient.ui.awp.AdkActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.search.SearchDstActivity;

public final class ActionDispatcher implements io.reactivex.rxjava3.functions.Function, io.reactivex.functions.Function,
        EventStore.Function, io.reactivex.functions.Consumer, io.reactivex.rxjava3.functions.Consumer,
        AwaitResult.Filter2, OnSuccessListener, Observer,
        ActivityResultCallback {

    /**
     * The object every branch acts on; it is cast without any check, so its runtime type must be
     * the one the chosen kind expects.
     */
    public final Object target;
    /**
     * Picks the branch inside whichever callback method is called; a value not listed in that
     * method's switch falls to its default branch, so kind 5 given to accept refreshes a
     * MainStatusFragment.
     */
    public final int kind;

    /**
     * Nothing is validated here; a wrong target/kind pair fails only later, when the callback
     * runs.
     */
    public ActionDispatcher(Object target, int kind) {
        this.kind=kind;
        this.target=target;
    }

    @Override
    public boolean test(Object t) {
        // Matches events whose component equals the target; an event with a null component throws
        // NullPointerException instead of being rejected.
        return ((ComponentEvent)t).component.equals((NativeComponent)target);
    }

    @Override
    public void accept(Object t) {
        // Kinds 4, 6, 7, 8, 10, 11, 12, 13, 18, 19 and 26 are handled; anything else refreshes a
        // MainStatusFragment.
        switch(kind) {
            case 4:
                ((StatusAwaiter)target).onEvent(t);
                return;
            case 6:
                AppStartup appStartuped=(AppStartup)target;
                VpnStatus state=(VpnStatus)t;
                AppStartup.log.debug("VM:CTS={} S={} M={} V={}",state.protectionOn,state.tunnelUp,state.keysInstalled,state.ready);
                // A status that is not ready raises the integrity warning and, for an enabled
                // profile manager, re-applies traffic routing.
                if(!state.ready) {
                    AppStartup.log.trace("VM:CTS show");
                    // The notification uses the static AppStartup context rather than the target.
                    Context startupContext = AppStartup.context;
                    NotificationType.INTEGRITY_WARNING.show(startupContext, startupContext.getString(R.string.device_compromised_title));
                    if(appStartuped.profileManager.isEnabled()) {
                        int licenseDaysLeft = LicenseChecker.getLicenseDaysLeft(appStartuped.storage);
                        // Only the value -1 makes this false; 30 days left gives true, so routing
                        // is updated with true as its first argument.
                        final boolean inProfile = licenseDaysLeft != -1;
                        appStartuped.updateTrafficRouting(inProfile, false);
                    }
                }
                return;
            case 7:
                HostListViewModel listViewModel=(HostListViewModel)target;
                Throwable t2=(Throwable)t;
                // postValue is used because the error may arrive off the main thread; observers
                // see a null list before the error is reported.
                listViewModel.hostNames.postValue(null);
                CrashHandler.handleException("rx error during nodes filtering", t2);
                return;
            case 8:
                HashMap<String,IntegrityEntry> integrityEntries=(HashMap<String,IntegrityEntry>)target;
                Pair<String,IntegrityEntry> entry=(Pair<String,IntegrityEntry>)t;
                // HashMap.put means a repeated key replaces the earlier entry, so the last pair
                // for a name wins.
                integrityEntries.put(entry.first, entry.second);
                return;
            case 10:
                // the event is ignored
                return;
            case 11:
                Context context=(Context)target;
                // The event value itself is unused; only the target context matters.
                NetworkMonitor.publishInstance(context);
                return;
            case 12:
                PushNotificationRegistrar pushNotificationRegistrar=(PushNotificationRegistrar)target;
                Throwable it4=(Throwable)t;
                // After an error the stored subscription is cleared, and only the message, not the
                // stack trace, is logged.
                pushNotificationRegistrar.pushSubscription=null;
                PushNotificationRegistrar.LOG.error("RxException during PUSH registration: {}", it4.getMessage());
                return;
            case 13:
                ClientStatusService clientStatusService=(ClientStatusService)target;
                StatusStamp it5=(StatusStamp)t;
                ClientStatusService.LOG.debug("Connection changed: {}", it5);
                // The stamp is only logged; the new status is rebuilt from the service's own
                // state.
                clientStatusService.updateClientStatus(clientStatusService.buildClientStatus());
                return;
            case 18:
                AuthViewModel authViewModel=(AuthViewModel)target;
                Integer line=(Integer)t;
                // setValue must run on the main thread, unlike the postValue calls in kinds 7 and
                // 26, so this stream has to deliver there.
                authViewModel.counterLiveData.setValue(line);
                return;
            case 19:
                AdkActivity adkActivity=(AdkActivity)target;
                String lines=(String)t;
                databinding.ActivityAdkBinding detailsScreenBinding = adkActivity.binding;
                detailsScreenBinding.status.setText(TextFormatter.format(lines));
                databinding.ActivityAdkBinding detailsScreenBinding2 = adkActivity.binding;
                // Posting puts the UiActionRunnable on the view's message queue, so it runs after
                // the new text has been set rather than inside this call.
                detailsScreenBinding2.scroll.post(new UiActionRunnable(adkActivity, 4));
                return;
            case 26:
                DstFileViewModel dstFileViewModel=(DstFileViewModel)target;
                Throwable t7 = (Throwable) t;
                CrashHandler.handleException("DLVM:rx error 2", t7);
                // The error is reported first, then the loading flag is cleared so observers stop
                // showing progress.
                dstFileViewModel.loadingLiveData.postValue(Boolean.FALSE);
                return;
            default:
                // Fallback for every unlisted kind; the event value is ignored.
                MainStatusFragment mainStatusFragment=(MainStatusFragment)target;
                mainStatusFragment.refreshState();
                return;
        }
    }

    @Override
    public Object apply(Object t) {
        // Kinds 1, 2, 3, 9, 14 and 20 are handled; anything else returns the toolbar fragment's
        // screen title.
        switch(kind) {
            case 1:
                DnssdOperator _dnssdOperator=(DnssdOperator)target;
                ServiceInfo serviceInfo=(ServiceInfo)t;
                // items flagged with 0x100 are passed on unchanged
                if((serviceInfo.flags & 0x100) == 256)
                    return Flowable.just(serviceInfo);
                // Unflagged items are resolved by a new DnssdOperation of kind 1 on the target
                // operator.
                return _dnssdOperator.subscribe(new DnssdOperation(_dnssdOperator, serviceInfo, 1));
            case 2:
                Map<Long,Set<EventStore.KeyValue>> result=(Map<Long,Set<EventStore.KeyValue>>)target;
                Cursor c=(Cursor)t;
                // Rows are read from the cursor's current position on, and the cursor is not
                // closed here.
                while(c.moveToNext()) {
                    long id=c.getLong(0);
                    // Rows are grouped by the id in column 0; for example rows (5,a,x), (5,b,y)
                    // and (7,a,x) yield {5:{a=x, b=y}, 7:{a=x}}.
                    Set<EventStore.KeyValue> newSet=result.get(id);
                    if(newSet==null) {
                        newSet=new HashSet<>();
                        result.put(id, newSet);
                    }
                    newSet.add(new EventStore.KeyValue(c.getString(1), c.getString(2)));
                }
                // The result is the target map itself, filled in place; the returned value is
                // null.
                return null;
            case 3:
                NvsSyncWorker worker=(NvsSyncWorker)target;
                SyncData syncData=(SyncData)t;
                NvsSyncManager manager = NvsSyncManager.INSTANCE;
                SyncSession newSession = syncData.sync;
                // mark the session as finished
                newSession.status = 2;
                // The device row is updated before any log records are added, so it is stored with
                // the new status.
                manager.getDb().getDeviceDao().update(syncData.sync);
                if (syncData.data.getEvents() != null) {
                    List<LogEntry> entries = syncData.data.getEvents();
                    Objects.requireNonNull(entries);
                    manager.getDb().getRecordDao().addAll(entries);
                }
                worker.logger.trace("Sync work finished");
                // A Success result reports the work as completed.
                return new ListenableWorker.Result.Success();
            case 9:
                CoreAccessor coreAccessRest=(CoreAccessor)target;
                SafetyNetResult safetyNetResult=(SafetyNetResult)t;
                // device attestation URL
                String atUrl=coreAccessRest.core.getData(12);

                // A new HTTP client and Retrofit instance are built on every call: connection
                // retries are off, and reads may wait up to 60 seconds.
                OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
                httpClientBuilder.retryOnConnectionFailure(false);
                TimeUnit timeUnit = TimeUnit.SECONDS;
                httpClientBuilder.readTimeout(60L, timeUnit);
                OkHttpClient httpClient = httpClientBuilder.build();
                Retrofit.Builder _builder = new Retrofit.Builder();
                _builder.baseUrl(atUrl);
                _builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                GsonBuilder _g = new GsonBuilder();
                _g.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                // IDENTITY naming makes JSON keys match the Java field names exactly.
                _g.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                GsonConverterFactory _f=GsonConverterFactory.create(_g.create());
                _builder.addConverterFactory(_f);
                _builder.client(httpClient);
                Retrofit _r = _builder.build();
                AttestationApi rest = _r.create(AttestationApi.class);
                // SafetyNet API key
                String T = coreAccessRest.core.getData(11);
                io.reactivex.Single call = rest.verifyAttestation(T,
                        new Attestation(safetyNetResult.jwsResult));

                // The verification response is mapped by a CallbackDispatcher of kind 11 that
                // holds the original SafetyNet result.
                return call.map(new app.dispatch.CallbackDispatcher(safetyNetResult, 11));
            case 14:
                ConnectionCheckTask connectionCheckTask=(ConnectionCheckTask)target;
                // The core is asked for the active coordinator id first, then for the last message
                // time from that coordinator.
                return connectionCheckTask.core.getLastReceivedMessageTime(connectionCheckTask.core.getActiveCoordinatorId());
            case 20:
                CryptoBenchmarkFragment cryptoBenchmarkFragment=(CryptoBenchmarkFragment)target;
                // Locking on the fragment keeps benchmark runs for the same fragment from
                // overlapping; the blob size is read inside the lock.
                synchronized (cryptoBenchmarkFragment) {
                    NativeCore nativeCore = cryptoBenchmarkFragment.core;
                    int intValue = ((Number) cryptoBenchmarkFragment.blobSizeDelegate.getValue(CryptoBenchmarkFragment.blobSizeProperties[0])).intValue();
                    String benchmarkCryptoService = nativeCore.benchmarkCryptoService(intValue);
                    return benchmarkCryptoService;
                }
            default:
                ToolbarFragment toolbarFragment=(ToolbarFragment)target;
                return toolbarFragment.getScreenTitle();
        }
    }

    @Override
    public void onChanged(Object ai) {
        // Kinds 16, 17, 23, 24 and 25 are handled; anything else updates the DST search results.
        switch(kind) {
            case 16:
                AppLockActivity appLockActivity=(AppLockActivity)target;
                BaseLockFragment.Event2 event2=(BaseLockFragment.Event2)ai;
                Integer chosen=null;
                // the content is taken only once
                if(!event2.handled) {
                    event2.handled=true;
                    chosen=(Integer)event2.content;
                }
                // A repeated delivery, for example when an observer reattaches, finds handled
                // already true and stops here.
                if(chosen==null) return;
                // Mode and subMode are both set before showFragment is called.
                appLockActivity.mode=6;
                appLockActivity.subMode=chosen;
                appLockActivity.showFragment();
                break;
            case 17:
                AppLockFragment appLockFragment=(AppLockFragment)target;
                AppLockCheckState state=(AppLockCheckState)ai;
                appLockFragment.binding.passwordLayout.setEnabled(state.isAuthAllowed);
                // The confirm button needs all three flags; for example an allowed, valid input
                // with invalid data stays disabled.
                boolean isValidInput=state.isAuthAllowed && state.isAuthValid && state.isDataValid;
                //continue button
                appLockFragment.binding.confirmButton.setEnabled(isValidInput);

                // An invalidated biometric takes priority, even over a valid password.
                if(state.isBioAuthInvalidated) {//bio changed
                    appLockFragment.binding.passwordError.setText(R.string.app_screen_lock_bio_invalidated);
                } else if(state.isAuthValid) {
                    appLockFragment.binding.passwordError.setText("");
                } else {
                    int errMsg = R.string.app_screen_lock_password_wrong;
                    // Only a wrong PIN is wiped from the field; a wrong password stays in place.
                    if (appLockFragment.usesPin) {
                        errMsg = R.string.app_screen_lock_pin_wrong;
                        appLockFragment.passwordTransformation.enabled = false;
                        appLockFragment.binding.password.setText("");
                        appLockFragment.passwordTransformation.enabled = true;
                    }
                    appLockFragment.binding.passwordError.setText(appLockFragment.getString(errMsg));
                }

                if(state.isAuthAllowed) {
                    if(state.isBioAuthAvailable) {
                        appLockFragment.binding.secondaryActionText.setText(R.string.app_screen_lock_bio_use);
                        appLockFragment.binding.secondaryActionButton.setOnClickListener(new LockClickListener(appLockFragment, 1));//try bio
                        appLockFragment.binding.secondaryActionButton.setVisibility(View.VISIBLE);
                        // The biometric prompt starts on its own only when it is available and not
                        // hidden.
                        if(!state.isBioAuthHidden)
                            appLockFragment.startBiometricAuth();
                    } else {
                        appLockFragment.binding.secondaryActionButton.setVisibility(View.INVISIBLE);
                    }
                    // The keyboard appears exactly when the biometric prompt was not started
                    // automatically, so the two never show together.
                    if(!state.isBioAuthAvailable || state.isBioAuthHidden)
                        appLockFragment.keyboardHelper.show(appLockFragment.binding.password);
                    appLockFragment.binding.countdown.setVisibility(View.GONE);
                } else {
                    // When auth is not allowed, the secondary button becomes a forget action, and
                    // the countdown visibility is left unchanged.
                    int text = appLockFragment.usesPin ? R.string.app_screen_lock_pin_forget : R.string.app_screen_lock_password_forget;
                    appLockFragment.binding.secondaryActionText.setText(text);
                    appLockFragment.binding.secondaryActionButton.setOnClickListener(new ClickHandler(appLockFragment, 0));//forget
                    appLockFragment.binding.secondaryActionButton.setVisibility(View.VISIBLE);
                }
                break;
            case 23:
                AppListFragment appListFragment=(AppListFragment)target;
                Boolean it2=(Boolean)ai;
                BaseCoreSettingFragment.Companion companion=BaseCoreSettingFragment.Companion;
                Context context = appListFragment.requireContext();
                app.applist.AppListBinding listScreenBinding = appListFragment.binding;
                ConstraintLayout constraintLayout = listScreenBinding.editButton;
                // The Boolean selects the background applied to the edit button.
                companion.applyBackground(context, constraintLayout, it2);
                break;
            case 24:
                InstallProgressDialog installProgressDialog=(InstallProgressDialog)target;
                Boolean it3=(Boolean)ai;
                InstallProgressDialog.LOG.trace("installProgress = " + it3);
                // Unboxing a null value would throw here; only false dismisses, and true is just
                // logged.
                if (!it3) {
                    installProgressDialog.dismiss();
                }
                break;
            case 25:
                PoliciesFragment policiesFragment=(PoliciesFragment)target;
                // A null value would throw NullPointerException on unboxing.
                boolean b=(Boolean)ai;
                PoliciesFragment.LOG.trace("showInstallProgress = " + b);
                if(b) {
                    // Repeated true values create at most one dialog.
                    if(policiesFragment.installProgressDialog==null) {
                        policiesFragment.installProgressDialog = new InstallProgressDialog();
                        policiesFragment.installProgressDialog.show(policiesFragment.requireActivity().getSupportFragmentManager(), "install_apk_dialog_fragment");
                    }
                } else {
                    if(policiesFragment.installProgressDialog!=null) {
                        // The dialog's window is dismissed only if it exists, and the reference is
                        // dropped either way, so a later true creates a fresh dialog.
                        Dialog dialog = policiesFragment.installProgressDialog.getDialog();
                        if(dialog!=null)
                            dialog.dismiss();
                    }
                    policiesFragment.installProgressDialog = null;
                }
                break;
            default:
                SearchDstActivity searchActivity=(SearchDstActivity)target;
                List dstFileInfos=(List)ai;
                // The list is filtered with the current query before it is shown.
                searchActivity.updateResults(searchActivity.filterDataset(dstFileInfos, searchActivity.getSearchQuery2()));
                // Saved scroll state, if present, is applied after the new results so the restored
                // position refers to the updated list.
                if (searchActivity.recyclerViewStateDelegate.getValue(SearchDstActivity.properties[0]) != null) {
                    ru.meldator.vipnetandroidclient.ui.keysetup.search.SearchDstBinding hostListBinding = searchActivity.binding;
                    RecyclerView.LayoutManager layoutManager = ((RecyclerView) hostListBinding.searchResults).getLayoutManager();
                    Objects.requireNonNull(layoutManager);
                    layoutManager.onRestoreInstanceState((Parcelable) searchActivity.recyclerViewStateDelegate.getValue(SearchDstActivity.properties[0]));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(Object activityResult) {
        // The activity result value is ignored.
        MainStatusFragment2 mainStatusFragment=(MainStatusFragment2)target;
        NotificationType.LOGIN_REQUIRED.hide(mainStatusFragment.requireContext());
        ServiceState state = mainStatusFragment.getStatusPrefs().getState();
        // VPN start is attempted only in a connected state; any other state is only logged as a
        // warning.
        if(ServiceState.connectedStates.contains(state))
            mainStatusFragment.turnOnVpn();
        else
            MainStatusFragment2.LOG.warn("Request for start VPN when it is: {}", state.name());
    }

    @Override
    public void onSuccess(Object s) {
        InAppUpdateActivity inAppUpdateActivity=(InAppUpdateActivity)target;
        inAppUpdateActivity.logger.info("Complete update task succeeded");
        // The activity closes once the update task succeeds.
        inAppUpdateActivity.finish();
    }
}
