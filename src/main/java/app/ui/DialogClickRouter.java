/*
 * Routes clicks from many screens through one View.OnClickListener: each instance pairs a target
 * object with an integer action code, and onClick switches on that code, casts the target to the
 * type that branch expects and calls into it. Codes 0 to 16 have their own branches, and any other
 * code falls to the default branch, which treats the target as a RegistrationSmsFragment. The two
 * final fields are the only state. A target whose type does not match its code fails with
 * ClassCastException when the view is clicked, not when the listener is built.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import about.AboutFragment;
import app.applist.AppListFragment;
import app.audit.AnalyticsEvent;
import ui.binding.ListScreenBinding;
import app.connection.ServiceState;
import app.debug.DamageEnvironmentChecksumKt;
import app.debug.DebugFragment;
import app.debug.DebugLog;
import app.debug.DebugPageTestFragment;
import app.debug.LoggingFragment;
import app.di.AppStartup;
import app.di.ProfileManager;
import app.dst.DstAdapter;
import app.hostlist.PingFragment;
import de.greenrobot.event.EventBus;
import app.lock.AppLockFragment;
import ping.monitor.PingViewModel;
import app.registration.RegistrationListener;
import app.crypto.util.CommonUtils;
import app.crypto.util.JwkHelpers;

import java.io.File;
import java.io.IOException;


import org.slf4j.Logger;

import ru.meldator.caltalio.dst.DST;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.ApplyVpnConfigActivity;
import ru.meldator.vipnetandroidclient.ui.ImportCtlActivity;
import ru.meldator.vipnetandroidclient.ui.about.AboutActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.KeysetupActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.search.SearchDstActivity;
import ru.meldator.vipnetandroidclient.ui.main.NavigationDrawerFragment;
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.ConnectionCheckFragment;
import ru.meldator.vipnetandroidclient.ui.main.status.integrity.IntegrityInfoFragment;
import ru.meldator.vipnetandroidclient.ui.password.BasePasswordFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationEntryFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationSmsFragment;

/**
 * The (target, action) pair fixed in the constructor decides everything a click does, so one
 * listener is built for each button and screen.
 */
public final class DialogClickRouter implements View.OnClickListener {

    /**
     * Selects the switch branch; 0 to 16 are matched directly, and every other value, negatives
     * included, runs the default branch.
     */
    public final int action;

    /**
     * Held as Object and cast inside each branch, so the constructor accepts any value and a wrong
     * type only surfaces as ClassCastException on click.
     */
    public final Object target;

    public DialogClickRouter(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ApplyVpnConfigActivity target;

                target = (ApplyVpnConfigActivity) this.target;
                Logger logger = ApplyVpnConfigActivity.LOG;
                // Cancelling is left to the activity; this listener passes no data with it.
                target.onApplyCancelled();

                break;
            }
            case 1: {
                ImportCtlActivity target;

                target = (ImportCtlActivity) this.target;
                Logger logger = ImportCtlActivity.LOG;
                target.onImportCancelled();

                break;
            }
            case 2: {
                AboutFragment target;

                target = (AboutFragment) this.target;
                Logger logger = AboutFragment.LOG;
                // Throws if the target is null, before any resource lookup or intent is made.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");

                try {
                    Uri uri = Uri.parse(kotlin.jvm.internal.Intrinsics.stringPlus("http://", target.getString(R.string.about_site_value)));
                    target.startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(target.getActivity(), R.string.about_site_error, Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            }
            case 3: {
                AppLockFragment target;

                target = (AppLockFragment) this.target;
                int defaultMode = AppLockFragment.DEFAULT_MODE;
                // Hands the click to the activity's own back handling, so the screen closes the
                // same way as with the system back key.
                target.requireActivity().onBackPressed();

                break;
            }
            case 4: {
                LoggingFragment target;

                target = (LoggingFragment) this.target;
                int lastViewId = LoggingFragment.LAST_VIEW_ID;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // Inverts the stored flag: if tracing is currently off, enabled becomes true and
                // the log line says "on".
                boolean enabled = !target.getIplirPrefs().isLogSqlTrace();
                target.logger.debug("USER: set sql trace to {}", enabled ? "on" : "off");
                // The key written here must match the one isLogSqlTrace reads; apply() commits to
                // memory at once and to disk in the background.
                target.getIplirPrefs().prefs.edit().putBoolean("logSqlTrace", enabled).apply();
                // Runs after the write so the switch shows the new state.
                target.refreshSqlTraceSwitch();

                break;
            }
            case 5: {
                DebugPageTestFragment target;

                target = (DebugPageTestFragment) this.target;
                int defaultValue = DebugPageTestFragment.DEFAULT_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // Logged at warn level before the background work starts, so the log records the
                // request even if the work fails.
                target.log.warn("USER: Damage runtime environment checksum (!)");
                DebugLog debugLog = DebugLog.INSTANCE;
                // The context is taken on the main thread because requireContext throws once the
                // fragment is detached; the background lambda only uses this captured value.
                Context context = target.requireContext();

                // Runs on the IO dispatcher in GlobalScope, so the work is not cancelled when the
                // fragment or activity goes away.
                CommonUtils.launchCoroutine(kotlinx.coroutines.GlobalScope.INSTANCE, kotlinx.coroutines.Dispatchers.getIO(), (scope, continuation) -> {
                    DamageEnvironmentChecksumKt.damageEnvironmentChecksum(context);
                    return kotlin.Unit.INSTANCE;
                }, 2);

                break;
            }
            case 6: {
                DebugFragment target;

                target = (DebugFragment) this.target;
                int defaultMode = DebugFragment.DEFAULT_MODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                target.logger.debug("USER: Reconfigure");

                // Holding the profile manager's monitor makes the key check, the status check and
                // the repair one step with respect to other code that synchronizes on the same
                // object.
                ProfileManager profileManager = AppStartup.getProfileManager();
                // Every "break reconfigure" leaves only this block, so the toast after it is shown
                // even when reconfiguring is refused.
                reconfigure:
                synchronized (profileManager) {
                    // Check for keys
                    if (!profileManager.hasDst()) {
                        // With no keys installed there is no directory to open, so the request is
                        // logged and dropped.
                        ProfileManager.LOG.error("Reconfigure request when no keys installed!");
                        break reconfigure;
                    }

                    // Check for VPN is down
                    int ordinal = profileManager.dstStatus.getMainStatus().ordinal();
                    // Only ERROR (ordinal 1) and STOPPED (ordinal 7) may proceed: STOPPED goes
                    // straight on, ERROR is cleared first, and any other state, such as a running
                    // VPN, aborts.
                    if (ordinal != 1) { // not ERROR
                        if (ordinal != 7) { // not STOPPED
                            ProfileManager.LOG.error("Reconfigure request when VPN is not stopped!");
                            break reconfigure;
                        }
                    } else {
                        ProfileManager.LOG.info("Clearing ERROR status!");
                        // Resets status, permanent-error flag and message together so no part of
                        // the old error stays visible after the reset.
                        profileManager.dstStatus.setStatus(ServiceState.READY);
                        profileManager.dstStatus.setPermanentError(false);
                        profileManager.dstStatus.setPermanentErrorMessage(null);
                    }

                    ProfileManager.LOG.debug("Reconfiguring...");

                    // Reconfigure
                    try {
                        // Opens the key set in the storage directory and repairs its key info; the
                        // returned flag is only logged.
                        DST dst = new DST(new File(profileManager.keyStorage.getDstDir()));
                        boolean abaChecked = dst.checkAndRepairKeyInfoAba();
                        ProfileManager.LOG.info("Aba check result: {}", abaChecked);
                        // The analytics event is posted only when the check above did not throw.
                        EventBus.getDefault().post(AnalyticsEvent.create("dstmanager/reconfigure", 3));
                    } catch (Exception e) {
                        // Any exception is caught and logged, so a broken key directory does not
                        // crash the click handler.
                        ProfileManager.LOG.error("Failed to read dst", e);
                    }
                }

                // Shown whatever happened inside the block, including refusals and failures.
                JwkHelpers.showToast(target, R.string.main_status_reconfiguring);

                break;
            }
            case 7: {
                AppListFragment target;

                target = (AppListFragment) this.target;
                AppListFragment.Companion companion = AppListFragment.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                target.requireActivity().onBackPressed();

                break;
            }
            case 8: {
                KeysetupActivity target;

                target = (KeysetupActivity) this.target;
                Logger logger = KeysetupActivity.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                target.onBackClicked();

                break;
            }
            case 9:
                ((DstAdapter.Callbacks) this.target).onDstSelected(view);

                break;
            case 10: {
                SearchDstActivity target;

                target = (SearchDstActivity) this.target;
                Object[] properties = SearchDstActivity.delegatedProperties;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // Closes the search screen and returns to whatever activity lies below it.
                target.finish();

                break;
            }
            case 11: {
                NavigationDrawerFragment target;

                target = (NavigationDrawerFragment) this.target;
                Logger logger = NavigationDrawerFragment.log;
                // The drawer is closed before the About activity starts, so it is already shut
                // when the user comes back.
                target.getDrawerCallbacks().closeDrawer();
                target.startActivity(new Intent(target.getActivity(), AboutActivity.class));

                break;
            }
            case 12: {
                ConnectionCheckFragment target;

                target = (ConnectionCheckFragment) this.target;
                Logger logger = ConnectionCheckFragment.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // Only opens the dialog; any change is handled by that dialog.
                target.showTimeDiffDialog();

                break;
            }
            case 13: {
                IntegrityInfoFragment target;

                target = (IntegrityInfoFragment) this.target;
                Logger logger = IntegrityInfoFragment.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                target.showInfoDialog();

                break;
            }
            case 14: {
                BasePasswordFragment target;

                target = (BasePasswordFragment) this.target;
                BasePasswordFragment.Companion companion = BasePasswordFragment.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                InputMethodManager manager = target.getKeyboard();
                ru.meldator.vipnetandroidclient.databinding.FragmentBasePasswordBinding binding = target.binding;
                // A binding that was never set throws UninitializedPropertyAccessException, so
                // neither the keyboard nor the listener is touched.
                if (binding == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The keyboard is hidden using the password field's window token before leaving,
                // so it does not stay open over the previous screen.
                manager.hideSoftInputFromWindow(((EditText) binding.passwordField).getWindowToken(), 0);
                BasePasswordFragment.Listener listener = target.fragmentListener;
                if (listener == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("fragmentListener");
                    throw null;
                }
                // Back navigation is left to the listener that the host assigned to the fragment.
                listener.onBackPressed();

                break;
            }
            case 15: {
                PingFragment target;

                target = (PingFragment) this.target;
                Logger logger = PingFragment.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                PingViewModel pingViewModel = target.pingViewModel;
                // Like the binding check above, throws if the view model was never assigned.
                if (pingViewModel == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pingViewModel");
                    throw null;
                }

                // With the buttons spread (paused, set by animateFabs), a plain ping starts and
                // they close; the checks below apply only while they are closed.
                if (pingViewModel.paused) {
                    target.togglePing(true, false);
                    target.animateFabs(false);
                    return;
                }

                // A running ping process is stopped; with none, the buttons spread instead.
                if ((pingViewModel.pingProcess != null ? 1 : 0) != 0) {
                    target.togglePing(false, false);
                } else {
                    target.animateFabs(true);
                }

                break;
            }
            case 16: {
                RegistrationEntryFragment target;

                target = (RegistrationEntryFragment) this.target;

                int entryStep = RegistrationEntryFragment.ENTRY_STEP;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                ((RegistrationListener) target.requireActivity()).onStepChanged();

                break;
            }
            // Reached by every action code not matched above.
            default: {
                RegistrationSmsFragment target;

                target = (RegistrationSmsFragment) this.target;

                int initialCode = RegistrationSmsFragment.INITIAL_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // Navigates through the fragment's NavController to the phone-entry destination,
                // one step back in the registration flow.
                CommonUtils.findNavController(target)
                        .navigate(R.id.registrationPhoneFragment);

                break;
            }
        }
    }
}
