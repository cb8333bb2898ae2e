/*
 * Routes clicks for another set of screens using the same scheme as the dialog router: a final
 * target object and an integer action code chosen at construction, with onClick switching on the
 * code and casting the target for that branch. Codes 0 to 14 have their own branches, and every
 * other code reaches the default branch, which expects a SettingsFragment. Branches start
 * activities, show dialogs, edit preferences or view state, and one of them throws on purpose. A
 * target whose type does not match its code raises ClassCastException only when the view is
 * clicked.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import about.AboutFragment;
import app.ui.auth.AuthTypeChooserFragment;
import ui.binding.EditFormBinding;
import app.core.PreferencesStore;
import app.debug.CryptoBenchmarkFragment;
import app.debug.DebugFragment;
import app.debug.DebugPageTestFragment;
import app.debug.TimeDiffListener;
import app.dispatch.CallbackDispatcher;
import app.hostlist.HostInfoFragment;
import lock.AppLockRemoveDataFragment;
import lock.RemoveDataListener;
import policies.PoliciesFragment;
import app.settings.SettingsFragment;
import app.statusui.MainStatusFragment2;

import org.slf4j.Logger;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.ApplyVpnConfigActivity;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockActivity;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;
import ru.meldator.vipnetandroidclient.ui.main.LicenseActivity;
import ru.meldator.vipnetandroidclient.ui.main.NavigationDrawerFragment;
import ru.meldator.vipnetandroidclient.ui.profile.ProfileActivity;
import ru.meldator.vipnetandroidclient.ui.profile.ProfileFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationSmsFragment;

/**
 * Each instance serves exactly one button; its behaviour is fixed by the constructor arguments.
 */
public final class ScreenClickRouter implements View.OnClickListener {

    /**
     * Codes 0 to 14 pick a branch; any other value runs the default SettingsFragment branch.
     */
    public final int action;

    /**
     * Stored untyped and cast per branch, so type errors show up at click time.
     */
    public final Object target;

    public ScreenClickRouter(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                AppUpdateActivity target;

                target = (AppUpdateActivity) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // Only starts the update check; results are handled by the activity.
                target.checkForUpdate();

                break;
            }
            case 1: {
                ApplyVpnConfigActivity target;

                target = (ApplyVpnConfigActivity) this.target;
                Logger logger = ApplyVpnConfigActivity.LOG;
                target.onApplyCancelled();

                break;
            }
            case 2: {
                AboutFragment target;

                target = (AboutFragment) this.target;
                Logger logger = AboutFragment.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                try {
                    // The resource holds the number without a scheme; prefixing "tel:" makes a
                    // dial URI, and ACTION_DIAL opens the dialer with that number filled in rather
                    // than placing a call.
                    Uri uri = Uri.parse(kotlin.jvm.internal.Intrinsics.stringPlus("tel:", target.getString(R.string.about_phone_1_value)));
                    Intent intent = new Intent("android.intent.action.DIAL", uri)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(intent, "Intent(Intent.ACTION_DIA\u2026t.FLAG_ACTIVITY_NEW_TASK)");
                    target.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no dialer is installed, a short toast is shown instead of letting
                    // startActivity throw.
                    Toast.makeText(target.getActivity(), R.string.about_phone_error, Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            }
            case 3: {
                AppLockRemoveDataFragment target;

                target = (AppLockRemoveDataFragment) this.target;
                Logger logger = AppLockRemoveDataFragment.LOG;
                AlertDialog.Builder builder = new AlertDialog.Builder(target.requireActivity());
                builder.setTitle(R.string.app_screen_lock_remove_data_title);
                builder.setMessage(R.string.app_screen_lock_remove_data_description);
                // A null listener on "no" just dismisses the dialog; only "yes" runs
                // RemoveDataListener with this fragment.
                builder.setNegativeButton(R.string.common_no, null);
                builder.setPositiveButton(R.string.common_yes, new RemoveDataListener(target));
                builder.create().show();

                break;
            }
            case 4: {
                AuthTypeChooserFragment target;

                target = (AuthTypeChooserFragment) this.target;
                Logger logger = AuthTypeChooserFragment.logger;
                // The argument 1 is passed through as is; its meaning lies in initAuth.
                target.initAuth(1);

                break;
            }
            case 5: {
                CryptoBenchmarkFragment target;

                target = (CryptoBenchmarkFragment) this.target;
                CryptoBenchmarkFragment.Companion companion = CryptoBenchmarkFragment.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // Leaves the benchmark screen through the activity's normal back handling.
                target.requireActivity().onBackPressed();

                break;
            }
            case 6: {
                DebugPageTestFragment target;

                target = (DebugPageTestFragment) this.target;
                int defaultValue = DebugPageTestFragment.DEFAULT_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                target.log.warn("USER: Crash UI (!)");
                // Thrown on purpose from the click handler on the main thread; nothing here
                // catches it, so it ends the app, after the warning has been logged.
                throw new RuntimeException("DROPPED");
            }
            case 7: {
                DebugFragment target;

                target = (DebugFragment) this.target;
                int defaultMode = DebugFragment.DEFAULT_MODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // Opens a numeric entry dialog seeded with the stored time difference;
                // TimeDiffListener receives the value the user enters.
                target.showIntValueDialog((int) target.getIplirPrefs().getTimeDiff(), 7200,
                        R.string.debug_timediff, new TimeDiffListener(target));

                break;
            }
            case 8: {
                PoliciesFragment target;

                target = (PoliciesFragment) this.target;
                Logger logger = PoliciesFragment.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // If this check passes the APK is installed at once; otherwise the read-storage
                // permission is requested and the result goes to the fragment's permission
                // launcher.
                if (android.support.v4.media.a_2.c(2, target.requireActivity())) {
                    target.installApk();
                } else {
                    target.permissionLauncher.launch("android.permission.READ_EXTERNAL_STORAGE");
                }

                break;
            }
            case 9: {
                LicenseActivity target;

                target = (LicenseActivity) this.target;
                Logger logger = LicenseActivity.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // The order is callback, then the stored "licenseAcceptedPref" flag, then moving
                // on, so the acceptance is recorded before the next screen starts.
                target.onAcceptClicked();
                PreferencesStore.prefs.edit().putBoolean("licenseAcceptedPref", true).apply();
                target.proceed();

                break;
            }
            case 10: {
                NavigationDrawerFragment target;

                target = (NavigationDrawerFragment) this.target;
                Logger logger = NavigationDrawerFragment.log;
                // The drawer is closed before the profile activity starts, as in the other drawer
                // entries.
                target.getDrawerCallbacks().closeDrawer();
                target.startActivity(new Intent(target.getActivity(), ProfileActivity.class));

                break;
            }
            case 11: {
                MainStatusFragment2 target;

                target = (MainStatusFragment2) this.target;
                Logger logger = MainStatusFragment2.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // Only asks the fragment to start the VPN; any state checks are its own.
                target.turnOnVpn();

                break;
            }
            case 12: {
                ProfileFragment target;

                target = (ProfileFragment) this.target;
                kotlin.reflect.KProperty<?>[] delegatedProperties = ProfileFragment.delegatedProperties;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // Shown in the parent fragment manager under the tag "remove_keys", so it can be
                // found again by that tag.
                new ProfileFragment.RemoveKeysDialog().show(target.getParentFragmentManager(), "remove_keys");

                break;
            }
            case 13: {
                HostInfoFragment target;

                target = (HostInfoFragment) this.target;
                Logger logger = HostInfoFragment.LOG;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                FragmentManager manager = target.getParentFragmentManager();
                // popBackStack only queues the pop; the previous entry is restored once the
                // manager runs its pending transactions.
                manager.popBackStack();

                break;
            }
            case 14: {
                RegistrationSmsFragment target;

                target = (RegistrationSmsFragment) this.target;
                int initialCode = RegistrationSmsFragment.INITIAL_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // The view model's code is cleared first, so even if the binding check below
                // throws, the stored code is already gone.
                target.getViewModel().clearCode();
                databinding.RegistrationSmsBinding binding = target.binding;
                if (binding == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Empties the visible input so it matches the cleared code.
                binding.input.setText("");

                break;
            }
            default: {
                SettingsFragment target;

                target = (SettingsFragment) this.target;
                Logger logger = SettingsFragment.log;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(target, "this$0");
                // An enabled lock opens the lock screen with extra "e" set to 5; without a lock,
                // the user first chooses an auth type in a dialog.
                if (target.getAppLock().isEnabled()) {
                    AppLockController controller = target.getAppLock();
                    Context context = controller.context;
                    int modeNone = AppLockActivity.MODE_NONE;
                    // FLAG_ACTIVITY_NEW_TASK lets the controller's context start the activity even
                    // when that context is not an Activity.
                    Intent intent = new Intent(context, AppLockActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
                    Intent intent1 = intent.putExtra("e", 5)
                            .putExtra("runFromSettings", true);
                    controller.context.startActivity(intent1);
                } else {
                    AppLockController controller = target.getAppLock();
                    FragmentManager manager = target.getParentFragmentManager();
                    AuthTypeChooserFragment authFragment = new AuthTypeChooserFragment();
                    // The chosen type opens the lock screen's set-up page (mode 2) for that type.
                    authFragment.listener = type -> controller.context.startActivity(new Intent(controller.context, AppLockActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("e", 2).putExtra("b", type).putExtra("runFromSettings", true));
                    // Shown with a null tag, so the chooser cannot later be found by tag.
                    authFragment.show(manager, null);
                }

                break;
            }
        }
    }
}
