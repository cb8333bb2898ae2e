/*
 * One click listener class serves many screens: each instance pairs a target object with an
 * integer action, and onClick switches on that action, casts the target to the type that action
 * expects and runs that screen's click behaviour. A caller must pass a target of the matching
 * type, or the cast in onClick throws ClassCastException. Any action outside 0 to 19 falls to the
 * default branch, which treats the target as a CrashReportActivity. Actions include dialing,
 * opening reports and settings dialogs, stopping the VPN, navigation and closing activities.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import about.AboutFragment;
import app.crashreport.ReportIntent;
import app.debug.BaseCoreSettingFragment;
import app.debug.DebugFragment;
import app.debug.DebugPageTestFragment;
import app.debug.LoggingFragment;
import app.debug.MaxLogSizeListener;
import app.debug.UpgradeLevelListener;
import app.dispatch2.CleanupRunnable;
import app.events.EventType;
import app.hostlist.HostInfoFragment;
import app.lock.LockReportFragment;
import app.registration.RegistrationHost;
import app.statusui.MainStatusFragment;
import app.statusui.MainStatusFragment2;
import app.ui.auth.AuthTypeChooserFragment;
import applock.AppLockInitFragment;
import applock.settings.AppAuthDisableListener;
import applock.settings.AppLockSettingsFragment;
import policies.PoliciesFragment;
import state.OperationState;
import traffic.stats.TrafficStatsDialogFragment;
import vpn.task.HostRecord;

import org.slf4j.Logger;

import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.journal.JournalEventType;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.keysetup.DstErrorsActivity;
import ru.meldator.vipnetandroidclient.ui.main.NavigationDrawerFragment;
import ru.meldator.vipnetandroidclient.ui.main.StoragePermissionsDialog;
import ru.meldator.vipnetandroidclient.ui.main.status.network.NetworkInfoFragment;
import ru.meldator.vipnetandroidclient.ui.profile.NodeListFragment;
import ru.meldator.vipnetandroidclient.ui.profile.ProfileActivity;
import ru.meldator.vipnetandroidclient.ui.profile.ProfileFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationErrorFragment;
import ru.meldator.vipnetandroidclient.ui.reports.CrashReportActivity;
import ru.meldator.vipnetandroidclient.ui.reports.ManualReportActivity;

/**
 * On click helper
 */
public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; it is fixed when the listener is built.
     */
    public final int action;

    /**
     * Kept as Object because each action casts it to a different activity or fragment type.
     */
    public final Object target;

    public MultiActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // Used by UiHelper.showKeysInstalledDialog, where the target is the activity showing
            // that dialog; the activity and its task are both removed.
            case 0:
                ((Activity) target).finishAndRemoveTask();
                break;
            case 1: {
                androidx.fragment.app.Fragment fragment = (AboutFragment) target;
                try {
                    // Builds a tel: URI from the string resource, so the dialer opens with the
                    // number filled in but does not place the call.
                    Uri uri = Uri.parse("tel:" + fragment.getString(R.string.about_phone_2_value));
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the dial intent, the user sees a short error toast
                    // instead of a crash.
                    Toast.makeText(fragment.getActivity(), R.string.about_phone_error, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                LockReportFragment fragment = (LockReportFragment) target;
                // The dialog is dismissed before the report activity starts, using the fragment's
                // activity as the intent's context.
                fragment.dismiss();
                fragment.startActivity(new Intent(fragment.requireActivity(), ManualReportActivity.class));
                break;
            }
            case 3:
                ((AuthTypeChooserFragment) target).initAuth(2);
                break;
            case 4: {
                AppLockInitFragment fragment = (AppLockInitFragment) target;
                // Passes the raw text of the input field to the view model, which does any
                // checking.
                fragment.viewModel3.submit(fragment.binding.input.getText());
                break;
            }
            case 5: {
                AppLockSettingsFragment fragment = (AppLockSettingsFragment) target;
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.requireActivity());
                builder.setMessage(R.string.app_screen_lock_disable_confirmation);
                // A null listener means No only closes the dialog; the disabling work is done by
                // AppAuthDisableListener on Yes.
                builder.setNegativeButton(R.string.common_no, null);
                builder.setPositiveButton(R.string.common_yes, new AppAuthDisableListener(fragment));
                builder.create().show();
                break;
            }
            case 6:
                ((BaseCoreSettingFragment) target).toggleValue();
                break;
            case 7: {
                LoggingFragment fragment = (LoggingFragment) target;
                // Opens a value dialog seeded with the current maximum log file size; the chosen
                // value is handled by MaxLogSizeListener.
                fragment.showValueDialog(fragment.getIplirPrefs().getMaxLogFileSizeMb(), 1, R.string.debug_maxLogFileSize,
                        new MaxLogSizeListener(fragment));
                break;
            }
            case 8: {
                DebugPageTestFragment fragment = (DebugPageTestFragment) target;
                // The warning is logged before the crash call so the log records that the user
                // asked for it.
                fragment.logger.warn("USER: Crash native core (!)");
                NativeCore core = fragment.core;
                core.crashRuntime();
                break;
            }
            case 9: {
                DebugFragment fragment = (DebugFragment) target;
                // Same dialog pattern as the log size case, seeded with the core's current upgrade
                // level and handled by UpgradeLevelListener.
                fragment.showValueDialog(fragment.getCoreSettings().getUpgradeLevel(), 32, R.string.debug_upgrade_level,
                        new UpgradeLevelListener(fragment));
                break;
            }
            case 10: {
                PoliciesFragment fragment = (PoliciesFragment) target;
                // When the check passes the configuration is restored at once; otherwise the
                // fragment's permission launcher asks for read access to external storage.
                if (android.support.v4.media.a_2.c(2, fragment.requireActivity())) {
                    fragment.restoreConfiguration();
                } else {
                    fragment.permissionLauncher.launch("android.permission.READ_EXTERNAL_STORAGE");
                }
                break;
            }
            case 11: {
                Activity activity = (DstErrorsActivity) target;
                activity.finish();
                break;
            }
            case 12: {
                NavigationDrawerFragment fragment = (NavigationDrawerFragment) target;
                fragment.getDrawerHelper().closeDrawer();
                // The drawer closes first, and the extra startHostList set to true is sent to
                // ProfileActivity.
                fragment.startActivity(new Intent(fragment.getActivity(), ProfileActivity.class).putExtra("startHostList", true));
                break;
            }
            case 13: {
                Activity activity = (StoragePermissionsDialog) target;
                activity.finish();
                break;
            }
            case 14: {
                MainStatusFragment fragment = (MainStatusFragment2) target;
                Logger logger = MainStatusFragment2.LOG;
                logger.info("USER: Turn off VPN");
                // In restricted UI mode the click is only logged and the VPN keeps running.
                if (fragment.getFeaturesPrefs().isUiRestricted()) {
                    logger.debug("Restricted UI mode, user turn off disabled.");
                } else {
                    // The stop is written to the core audit log, the journal and the monitoring
                    // journal before the controller is asked to stop.
                    fragment.getCore().logAudit("Stop VPN requested by user");
                    Journal.addEvent(JournalEventType.STOP_VPN_REQUEST_USER, "From application");
                    MonitoringJournal.addEvent(EventType.STOP_VPN_REQUEST, "by user");
                    fragment.getController().stop();
                }
                break;
            }
            case 15: {
                androidx.fragment.app.Fragment fragment = (NetworkInfoFragment) target;
                TrafficStatsDialogFragment dialog = new TrafficStatsDialogFragment();
                // The dialog gets an empty argument bundle and the tag traffic_stats_info in the
                // parent fragment manager.
                dialog.setArguments(new Bundle());
                dialog.show(fragment.getParentFragmentManager(), "traffic_stats_info");
                break;
            }
            case 16: {
                androidx.fragment.app.Fragment fragment = (ProfileFragment) target;
                // Recreates the hosting activity, which rebuilds its fragments as well.
                androidx.core.app.ActivityCompat.recreate(fragment.requireActivity());
                break;
            }
            case 17: {
                androidx.fragment.app.Fragment fragment = (NodeListFragment) target;
                // While an operation is in progress, back navigation is refused with a please-wait
                // toast; otherwise the parent fragment manager pops its top back stack entry.
                if (OperationState.inProgress) {
                    Toast.makeText(fragment.getContext(), fragment.getString(R.string.common_please_wait), Toast.LENGTH_SHORT).show();
                } else {
                    FragmentManager fragmentManager = fragment.getParentFragmentManager();
                    fragmentManager.popBackStack();
                }
                break;
            }
            case 18: {
                HostInfoFragment fragment = (HostInfoFragment) target;
                HostRecord node = fragment.node;
                // Opens the node's address over plain http in whatever app handles ACTION_VIEW for
                // that URI.
                String url = "http://" + node.formatIp();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                fragment.startActivity(intent);
                break;
            }
            case 19: {
                androidx.fragment.app.Fragment fragment = (RegistrationErrorFragment) target;
                ((RegistrationHost) fragment.requireActivity()).retryRegistration();
                break;
            }
            default: {
                CrashReportActivity activity = (CrashReportActivity) target;
                ReportIntent reportIntent = activity.reportIntent;
                // Cleanup of the report runs on a new background thread so the click does not
                // block the UI thread.
                new Thread(new CleanupRunnable(reportIntent, 3)).start();
                // The result is set before finish so the calling activity receives
                // RESULT_CANCELED.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
            }
        }
    }
}
