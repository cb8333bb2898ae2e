/*
 * Second multi-purpose click listener: an integer action chosen at construction picks a branch in
 * onClick, which casts the stored target to the type that branch needs and runs that screen's
 * click handling. Targets and actions must be paired correctly, since a mismatch throws
 * ClassCastException at click time. Any action above 16 reaches the default branch, which assumes
 * a RegistrationSmsFragment. Branches cover permission checks, mail, app lock, debug tools, policy
 * password dialogs, license rejection, drawer navigation and registration steps.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import about.AboutFragment;
import app.connection.ServiceState;
import app.core.PreferencesStore;
import app.crypto.util.CommonUtils;
import app.debug.DebugLog;
import app.debug.DebugPageTestFragment;
import app.debug.ToolbarFragment;
import app.di2.AppComponentImpl;
import app.dst.DstAdapter;
import app.hostlist.PingFragment;
import app.lock.AppLockFragment;
import app.registration.CompleteRegistrationCoroutine;
import app.registration.RegistrationStep;
import app.registration.RegistrationViewModel;
import app.settings2.AppPaths;
import app.settings2.StatusStore;
import app.ui.auth.AuthTypeChooserFragment;
import applock.settings.AppLockCallbacks;
import applock.settings.AppLockSettingsFragment;
import navigation.BackNavigationFragment;
import policies.AdminPasswordDialog;
import policies.PasswordDialogFragment;
import policies.PoliciesFragment;

import java.io.File;


import org.slf4j.Logger;


import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.ApplyVpnConfigActivity;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;
import ru.meldator.vipnetandroidclient.ui.debug.DebugButtonResetActiveCoordinatorFragment;
import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchActiveCoordinatorManualModeFragment;
import ru.meldator.vipnetandroidclient.ui.main.LicenseActivity;
import app.ui.navigation.MainFragment;
import ru.meldator.vipnetandroidclient.ui.main.NavigationDrawerFragment;
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.ConnectionCheckFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationEntryFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationPhoneFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationSmsFragment;

/**
 * On click switches
 */
public final class SwitchClickListener implements View.OnClickListener {
    /**
     * Branch selector read by onClick; fixed for the life of the listener.
     */
    public final int action;

    /**
     * Stored as Object and cast per action to the activity, fragment or callback type that branch
     * expects.
     */
    public final Object target;

    public SwitchClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                ApplyVpnConfigActivity activity = (ApplyVpnConfigActivity) target;
                int[] permissions = {2};
                // Apply the config only when the required permissions are granted, otherwise ask for them
                if (android.support.v4.media.a_2.b(activity, permissions)) {
                    activity.applyVpnConfig();
                } else {
                    android.support.v4.media.a_2.e(activity, 8765, permissions);
                }
                break;
            }
            case 1: {
                androidx.fragment.app.Fragment fragment = (AboutFragment) target;
                try {
                    // Builds a mailto: URI from the string resource and opens it with ACTION_VIEW;
                    // with no mail app a short error toast is shown instead.
                    Uri uri = Uri.parse("mailto:" + fragment.getString(R.string.about_email_value));
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(fragment.getActivity(), R.string.about_email_error, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                AppLockFragment fragment = (AppLockFragment) target;
                // Hands the password field's raw text to the view model for checking.
                fragment.viewModel2.submitPassword(fragment.binding.password.getText());
                break;
            }
            case 3: {
                AppLockSettingsFragment fragment = (AppLockSettingsFragment) target;
                AuthTypeChooserFragment chooser = new AuthTypeChooserFragment();
                AppLockCallbacks callbacks = new AppLockCallbacks(fragment);
                // The callbacks are attached before show, so the chooser reports its result back
                // to the settings fragment through AppLockCallbacks.
                FragmentManager fragmentManager = fragment.getParentFragmentManager();
                chooser.listener = callbacks;
                chooser.show(fragmentManager, null);
                break;
            }
            case 4: {
                DebugButtonResetActiveCoordinatorFragment fragment = (DebugButtonResetActiveCoordinatorFragment) target;
                StatusStore statusPrefs = fragment.statusPrefs;
                // When the main status is NO_DST, which the log calls keys not installed, nothing
                // is changed.
                if (statusPrefs.getMainStatus() != ServiceState.NO_DST) {
                    fragment.logger.debug("USER: set active coordinator to default");
                    NativeCore core = fragment.core;
                    // Passing null resets the active coordinator, which the log calls the default.
                    core.setActiveCoordinator(null);
                    fragment.updateView();
                    // The sibling fragment is looked up by id in the same parent fragment manager
                    // and refreshed too, so both views show the new coordinator; it must be
                    // present there.
                    DebugSwitchActiveCoordinatorManualModeFragment modeFragment = (DebugSwitchActiveCoordinatorManualModeFragment) fragment.getParentFragmentManager()
                            .findFragmentById(R.id.activeCoordinatorModeFragment);
                    modeFragment.updateView();
                } else {
                    fragment.logger.debug("Not set default coordinator, keys not install");
                }
                break;
            }
            case 5: {
                androidx.fragment.app.Fragment fragment = (ToolbarFragment) target;
                // Behaves as if the system back button had been pressed on the hosting activity.
                fragment.requireActivity().onBackPressed();
                break;
            }
            case 6: {
                DebugPageTestFragment fragment = (DebugPageTestFragment) target;
                fragment.logger.warn("USER: Damage app checksum (!)");
                // Debug test that rewrites every integrity file found in the app's base directory;
                // missing files are skipped.
                AppPaths paths = ((AppComponentImpl) CaltaLioClientApp.getAppComponent()).getAppPaths();
                String[] fileNames = AppPaths.INTEGRITY_FILES;
                int length = fileNames.length;
                int index = 0;
                while (index < length) {
                    String fileName = fileNames[index];
                    index++;
                    File file = new File(paths.getBaseDir(), fileName);
                    if (file.exists()) {
                        String content = kotlin.io.FilesKt.readText(file, kotlin.text.Charsets.UTF_8);
                        Logger logger = DebugLog.logger;
                        // The file content is logged before and after the write so the change can
                        // be compared.
                        logger.debug("{} before: {}", file.getAbsolutePath(), content);
                        // Replace everything after the first '=' with a wrong value
                        int start = kotlin.text.StringsKt.indexOf(content, "=", 0, false);
                        if (start != -1) {
                            start++;
                            int end = content.length();
                            if (end < start) {
                                throw new IndexOutOfBoundsException("End index (" + end
                                        + ") is less than start index (" + start + ").");
                            }
                            // With content "a=b" the first '=' sits at index 1, so start becomes
                            // 2, end is 3, and the result is "a=12345678"; a file without '=' is
                            // written back unchanged.
                            content = new StringBuilder().append(content, 0, start).append((CharSequence) "12345678")
                                    .append(content, end, content.length()).toString();
                        }
                        kotlin.io.FilesKt.writeText(file, content, kotlin.text.Charsets.UTF_8);
                        logger.debug("{} after: {}", file.getAbsolutePath(), kotlin.io.FilesKt.readText(file, kotlin.text.Charsets.UTF_8));
                    }
                }
                break;
            }
            case 7: {
                PoliciesFragment fragment = (PoliciesFragment) target;
                Boolean passwordEntered = fragment.getPasswordViewModel().passwordEntered.getValue();
                // A null LiveData value counts as false in both checks here.
                if (passwordEntered == null ? Boolean.FALSE : passwordEntered) {
                    // After the password has been entered once, policies open directly without
                    // asking again.
                    fragment.getPasswordViewModel().openPolicies(true);
                } else {
                    Boolean dialogShown = fragment.getDialogViewModel().dialogShown.getValue();
                    if (!(dialogShown == null ? Boolean.FALSE : dialogShown)) {
                        PoliciesFragment.logger.debug("Showing admin dialog");
                        // When a policies password exists the policies password dialog is shown;
                        // otherwise the admin password dialog is shown.
                        if (fragment.getPasswordViewModel().hasPoliciesPassword()) {
                            new PasswordDialogFragment().show(fragment.requireActivity().getSupportFragmentManager(), "policies_password_fragment");
                        } else {
                            new AdminPasswordDialog().show(fragment.requireActivity().getSupportFragmentManager(), "admin_password_fragment");
                        }
                    } else {
                        PoliciesFragment.logger.trace("Admin dialog is already shown");
                    }
                }
                break;
            }
            case 8:
                ((DstAdapter.Callbacks) target).onBadDstSelected(v);
                break;
            case 9: {
                LicenseActivity activity = (LicenseActivity) target;
                activity.onLicenseDeclined();
                // The license flag is stored as false under licenseAcceptedPref after the activity
                // is told of the decline and before it finishes.
                PreferencesStore.prefs.edit().putBoolean("licenseAcceptedPref", false).apply();
                activity.finish();
                break;
            }
            case 10:
                ((MainFragment) target).refresh();
                break;
            case 11: {
                NavigationDrawerFragment fragment = (NavigationDrawerFragment) target;
                // Closes the drawer before starting the debug activity.
                fragment.getDrawerHelper().closeDrawer();
                fragment.startActivity(new Intent(fragment.getActivity(), DebugActivity.class));
                break;
            }
            case 12: {
                ConnectionCheckFragment fragment = (ConnectionCheckFragment) target;
                // The infoDialog field guards against showing a second copy while one is open.
                if (fragment.infoDialog == null) {
                    ConnectionCheckFragment.logger.debug("Showing DnsProxyError info dialog");
                    String message = fragment.getResources().getString(R.string.dns_proxy_error);
                    String title = fragment.getResources().getString(R.string.dns_proxy_error_title);
                    ConnectionCheckFragment.InfoDialog dialog = new ConnectionCheckFragment.InfoDialog(message, title);
                    // The fragment is set as the dialog's listener and saved in infoDialog before
                    // show, so a quick second click already sees it.
                    dialog.listener = fragment;
                    fragment.infoDialog = dialog;
                    dialog.show(fragment.requireActivity().getSupportFragmentManager(), "dns_proxy_error_info_dialog");
                } else {
                    ConnectionCheckFragment.logger.trace("DnsProxyError info dialog is already shown");
                }
                break;
            }
            case 13: {
                androidx.fragment.app.Fragment fragment = (BackNavigationFragment) target;
                fragment.requireActivity().onBackPressed();
                break;
            }
            case 14: {
                PingFragment fragment = (PingFragment) target;
                // Updates the views and then clears the pinging flag.
                fragment.updateViews(true, true);
                fragment.setPinging(false);
                break;
            }
            case 15:
                // Moves from the registration entry screen to the phone screen in the navigation
                // graph.
                CommonUtils.findNavController((RegistrationEntryFragment) target).navigate(R.id.registrationPhoneFragment);
                break;
            case 16:
                // Moves back from the phone screen to the entry screen.
                CommonUtils.findNavController((RegistrationPhoneFragment) target).navigate(R.id.registrationEntryFragment);
                break;
            default: {
                RegistrationSmsFragment fragment = (RegistrationSmsFragment) target;
                RegistrationViewModel viewModel = fragment.getViewModel();
                // postValue delivers the FINISHING state on the main thread later, so verification
                // is requested without waiting for observers.
                viewModel.getState().postValue(RegistrationStep.FINISHING);
                viewModel.logger.debug("sms entered");
                // The activity is passed because the verification request needs it.
                viewModel.requestVerification(fragment.requireActivity());
                break;
            }
        }
    }
}
