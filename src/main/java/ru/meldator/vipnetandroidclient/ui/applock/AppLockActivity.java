/*
 * Hosts the app-lock screens. Mode bits and a sub-mode come from the intent extras "e" and "b", or
 * from the saved state after recreation. showFragment turns them into one fragment, or finishes
 * the screen when no bit is set. The injected AppLockController decides whether the unlock bit has
 * to be added on resume. A LockViewModel scoped to this activity carries mode, fingerprint and
 * completion events from the fragments to dispatcher observers registered in onCreate.
 */
package ru.meldator.vipnetandroidclient.ui.applock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import androidx.appcompat.app.AppCompatActivity;

import applock.AppLockInitFragment;

import app.callbacks.CallbackDispatcher;

import checks.Checks;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;

import app.dispatch2.ActionDispatcher;
import app.dispatch2.DispatchCallback;

import app.lock.AppLockFragment;

import applock.settings.AppLockSettingsFragment;

import app.registration.Converters;

import java.util.Objects;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.main.MainActivity;

// Not a BaseAppLockActivity: that base opens this screen whenever the app is locked, so this screen
// would open itself again on every resume; it shows its own lock fragment instead (onResume).
public class AppLockActivity extends AppCompatActivity {
    /**
     * Zero means no bit is set; it is the default for both extras, and showFragment finishes the
     * screen in that case.
     */
    public static final int MODE_NONE = 0;
    public static final int CODE = 0;
    public boolean runFromSettings;
    public int mode;
    public int subMode;
    public AppLockController controller;
    public BaseLockFragment.LockViewModel viewModel;

    @Override
    public final void onBackPressed() {
        // The task is sent to the back only when the app is locked and this screen was not started
        // for a result by MainActivity. getCallingActivity is null when there was no
        // startActivityForResult.
        boolean close = false;
        if (controller.isLocked()) {
            final ComponentName prev = getCallingActivity();
            close = prev == null || !prev.getClassName().equals(MainActivity.class.getName());
        }
        // The default back handling runs first; moveTaskToBack then hides the whole task instead
        // of just leaving this screen.
        super.onBackPressed();
        if (close) {
            moveTaskToBack(true);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        AppMembersInjector injector = (AppMembersInjector) AppInjectorHolder.injectOnce();
        final AppLockController lockController = injector.appComponent.appLockController();
        Objects.requireNonNull(lockController, "Cannot return null from a non-@Nullable component method");
        controller = lockController;
        final Intent intent = getIntent();
        final int checksValue = Checks.value;
        mode = intent.getIntExtra("e", MODE_NONE);
        final int[] converterValues = Converters.values;
        subMode = intent.getIntExtra("b", MODE_NONE);
        runFromSettings = intent.getBooleanExtra("runFromSettings", false);
        // The ViewModel is scoped to this activity, so BaseLockFragment gets the same instance
        // through requireActivity and its events reach the observers below.
        viewModel = new ViewModelProvider(this).get(BaseLockFragment.LockViewModel.class);
        viewModel.modeChanged.observe(this, new DispatchCallback(this, 17));
        viewModel.fingerprintChanged.observe(this, new ActionDispatcher(this, 16));
        viewModel.lockCompleted.observe(this, new CallbackDispatcher(this, 14));
        // Only a fresh start builds a fragment. After recreation the fragment manager restores the
        // shown fragment, and the saved mode values replace the intent values, which stay as
        // fallbacks.
        if (savedInstanceState == null) {
            showFragment();
        } else {
            mode = savedInstanceState.getInt("e", mode);
            subMode = savedInstanceState.getInt("b", subMode);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (controller.isLocked()) {
            // The unlock bit is added only if it is missing. For example, mode 2 (init) while
            // locked becomes 3, and showFragment then picks AppLockFragment. If bit 1 is already
            // set, the current fragment is not replaced on every resume.
            if ((mode & 1) == MODE_NONE) {
                mode |= 1;
                showFragment();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        final int checksValue = Checks.value;
        out.putInt("e", mode);
        final int[] converterValues = Converters.values;
        out.putInt("b", subMode);
    }

    /**
     * Swaps the container content for the fragment chosen by mode, or ends the screen when mode is
     * MODE_NONE.
     */
    public final void showFragment() {
        if (mode == MODE_NONE) {
            // A result is set only when a caller is waiting for one; finish then closes the screen
            // either way.
            if (getCallingActivity() != null) {
                setResult(Activity.RESULT_OK);
            }
            finish();
            return;
        }
        // mode is a bit mask; the lowest set bit picks the fragment
        Fragment fragment = null;
        // The checks run from bit 1 to bit 4, so the lowest set bit wins. For example, mode 6
        // gives AppLockInitFragment and mode 5 gives AppLockFragment.
        if ((mode & 1) != 0) {
            final boolean runFromSettings = this.runFromSettings;
            fragment = new AppLockFragment();
            Bundle args = new Bundle();
            args.putBoolean("runFromSettings", runFromSettings);
            fragment.setArguments(args);
        } else if ((mode & 2) != 0) {
            final int mode = this.subMode;
            fragment = new AppLockInitFragment();
            final Bundle args = new Bundle();
            final int[] converterValues = Converters.values;
            // The sub-mode goes into the arguments as a boxed Integer under the same key "b" used
            // for the intent and the saved state.
            args.putSerializable("b", mode);
            fragment.setArguments(args);
        } else if ((mode & 4) != 0) {
            fragment = new AppLockSettingsFragment();
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }
}
