/*
 * One View.OnClickListener shared by many screens: the kind given at construction picks a case,
 * and that case casts target to the type it expects, so a mismatched pair fails with
 * ClassCastException on click. Kinds 0 to 12 each have a case; any other value falls to default,
 * which expects a CoordinatorLayout. Each case performs one action, such as opening a dialog,
 * going back, starting an activity or service, or clearing logs, and then returns.
 */
package app.lock;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.debug.BaseLoaderFragment;
import app.debug.DebugFragment;
import app.debug.DebugPageTestFragment;
import app.debug.LoggingFragment;
import app.dispatch3.SwitchCallback;
import app.dst.DstAdapter;
import app.report.CrashReporter;
import androidx.core.app.NavUtils;
import app.security.PasswordStore;
import app.di.VpnController;
import applock.AppLockInitFragment;

import java.io.File;
import java.util.Arrays;

import org.slf4j.Logger;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.services.UpgradeSoftService;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.KeysetupActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.ManualKeysetupActivity;
import ru.meldator.vipnetandroidclient.ui.main.NavigationDrawerFragment;
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.ConnectionCheckFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationErrorFragment;
import ru.meldator.vipnetandroidclient.ui.reports.ManualReportActivity;
import ru.meldator.vipnetandroidclient.ui.settings.SettingsActivity;

public final class ClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            // Lock screen: shows AppLockDialog through the parent fragment manager, without a tag,
            // with a SwitchCallback over the fragment as its listener.
            case 0: {
                AppLockFragment fragment = (AppLockFragment) target;
                int mode = AppLockFragment.DEFAULT_MODE;
                AppLockDialog dialog = new AppLockDialog();
                SwitchCallback callback = new SwitchCallback(fragment, 10);
                FragmentManager manager = fragment.getParentFragmentManager();
                dialog.listener = callback;
                dialog.show(manager, null);
                return;
            }
            // Passes the click to the activity's back handling, as a system back press would.
            case 1: {
                Fragment fragment = (AppLockInitFragment) target;
                int mode = AppLockInitFragment.DEFAULT_MODE;
                fragment.requireActivity().onBackPressed();
                return;
            }
            // Same as case 1 for the loader fragment, but through getActivity instead of
            // requireActivity.
            case 2: {
                Fragment fragment = (BaseLoaderFragment) target;
                int mode = BaseLoaderFragment.DEFAULT_MODE;
                fragment.getActivity().onBackPressed();
                return;
            }
            // Navigates up to the parent activity declared for DebugActivity, finishing it within
            // the same task.
            case 3: {
                DebugActivity activity = (DebugActivity) target;
                Logger logger = DebugActivity.logger;
                NavUtils.navigateUpFromSameTask(activity);
                return;
            }
            // Clears logs and reports; requireContext throws IllegalStateException when the
            // fragment is detached, so nothing is removed in that case.
            case 4: {
                LoggingFragment fragment = (LoggingFragment) target;
                int mode = LoggingFragment.DEFAULT_MODE;
                fragment.logger.warn("USER: Clear all logs and reports");
                fragment.requireContext();
                Logger storageLogger = CrashReporter.logger;
                CrashReporter storage = CaltaLioClientApp.instance.logStorage;
                File dir = new File(storage.reportConfig.getLogDir());
                // listFiles returns null when the path is not a directory or cannot be read; file
                // rotation is then skipped, but reports are still rotated.
                File[] files = dir.listFiles();
                if (files != null) {
                    CrashReporter.logger.trace("Found {} files in dir {}", Integer.valueOf(files.length),
                            dir.getAbsolutePath());
                    // Every file found in the log directory is passed to rotateFiles.
                    storage.rotateFiles(0, 0L, 0, Arrays.asList(files));
                }
                fragment.requireContext();
                CaltaLioClientApp.instance.logStorage.rotateAllReports();
                Toast.makeText(fragment.getActivity(), R.string.common_ok, Toast.LENGTH_SHORT).show();
                return;
            }
            // Reconnects through the VpnController singleton; the warning log records the user
            // action first.
            case 5: {
                DebugPageTestFragment fragment = (DebugPageTestFragment) target;
                int mode = DebugPageTestFragment.DEFAULT_MODE;
                fragment.logger.warn("USER: Reconnect VPN (!)");
                VpnController.getInstance().reconnect();
                return;
            }
            // Drops the stored password through PasswordStore and confirms with a toast.
            case 6: {
                DebugFragment fragment = (DebugFragment) target;
                int mode = DebugFragment.DEFAULT_MODE;
                fragment.logger.debug("USER: Forget password (!)");
                PasswordStore.getInstance().forgetPassword();
                Toast.makeText(fragment.requireContext(), R.string.forget_password_toast, Toast.LENGTH_SHORT).show();
                return;
            }
            case 7: {
                KeysetupActivity activity = (KeysetupActivity) target;
                Logger logger = KeysetupActivity.logger;
                activity.startKeySetup();
                return;
            }
            // Switches the manual key setup screen to its file selector.
            case 8: {
                ManualKeysetupActivity activity = (ManualKeysetupActivity) target;
                Object[] properties = ManualKeysetupActivity.delegatedProperties;
                ManualKeysetupActivity.logger.debug("Manual Install keys");
                activity.showScreen(ManualKeysetupActivity.Screen.FILE_SELECTOR);
                return;
            }
            // Here target is only the callbacks interface; the clicked view is passed on to it.
            case 9: {
                ((DstAdapter.Callbacks) target).onDstSelected(view);
                return;
            }
            // The drawer is closed before SettingsActivity starts.
            case 10: {
                NavigationDrawerFragment fragment = (NavigationDrawerFragment) target;
                Logger logger = NavigationDrawerFragment.logger;
                fragment.getDrawerController().close();
                fragment.startActivity(new Intent(fragment.getActivity(), SettingsActivity.class));
                return;
            }
            // timeoutInfoDialog doubles as an is-shown flag: a second click while it is non-null
            // only logs. The dialog reports to the fragment and is shown on the activity's
            // fragment manager under the tag timeout_info_dialog.
            case 11: {
                ConnectionCheckFragment fragment = (ConnectionCheckFragment) target;
                Logger logger = ConnectionCheckFragment.logger;
                if (fragment.timeoutInfoDialog == null) {
                    ConnectionCheckFragment.logger.debug("Showing timeout info dialog");
                    String text = fragment.getResources().getString(R.string.timeout_info_dialog_text);
                    String title = fragment.getResources().getString(R.string.timeout_shutdown_title);
                    ConnectionCheckFragment.TimeoutInfoDialog dialog =
                            new ConnectionCheckFragment.TimeoutInfoDialog(text, title);
                    dialog.listener = fragment;
                    fragment.timeoutInfoDialog = dialog;
                    dialog.show(fragment.requireActivity().getSupportFragmentManager(), "timeout_info_dialog");
                } else {
                    ConnectionCheckFragment.logger.trace("Timeout info dialog is already shown");
                }
                return;
            }
            // Starts ManualReportActivity from the registration error screen.
            case 12: {
                Fragment fragment = (RegistrationErrorFragment) target;
                int mode = RegistrationErrorFragment.DEFAULT_MODE;
                fragment.startActivity(new Intent(fragment.getActivity(), ManualReportActivity.class));
                return;
            }
            // Any kind above 12 or below 0 lands here; target must be a CoordinatorLayout, whose
            // context starts UpgradeSoftService with the show-upgrades action.
            default: {
                UpgradeSoftService.startAction(((CoordinatorLayout) target).getContext(),
                        "UpgradeSoftService.SHOW_UPGRADES_ACTION");
                return;
            }
        }
    }
}
