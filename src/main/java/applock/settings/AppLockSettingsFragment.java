/*
 * Lock settings screen. onCreateView inflates the layout, binds its views by hand, shows the
 * stored lock type and biometric flag from AppLockController's lock mask, and attaches click and
 * toggle listeners. onViewCreated then creates the fragment-scoped AppLockViewModel that those
 * listeners write through, observes its biometric status and disable signal, and seeds the status,
 * which onResume refreshes.
 */
package applock.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import app.callbacks.CallbackDispatcher;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;

import app.ui.SwitchClickListener;
import app.ui.MultiActionClickListener;

import about.ClickDispatcher;


import java.util.Objects;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;
import ru.meldator.vipnetandroidclient.ui.applock.BaseLockFragment;

import ui.binding.SectionScreenBinding;

public class AppLockSettingsFragment extends BaseLockFragment {
	public static final int DEFAULT_VALUE = 0;

	public AppLockViewModel settingsViewModel;

	public AppLockController applockSettings;

	public SectionScreenBinding binding;

	public AppLockSettingsFragment() {
		super(4);
		// The controller comes from the app-wide injector at construction time, and a null result
		// fails here at once rather than later in onCreateView.
		applockSettings = Objects.requireNonNull(((AppMembersInjector) AppInjectorHolder.getInjector()).appComponent.getAppLockController(), "Cannot return null from a non-@Nullable component method");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_app_lock_settings, container, false);
		// id always holds the last ID looked up, so when a lookup returns null the exception below
		// names exactly that view.
		int id = R.id.lock_bio;
		LinearLayout lock_bio = (LinearLayout) root.findViewById(id);
		if (lock_bio != null) {
			id = R.id.lock_bio_description;
			TextView lock_bio_description = (TextView) root.findViewById(id);
			if (lock_bio_description != null) {
				id = R.id.lock_bio_switch;
				Switch lock_bio_switch = (Switch) root.findViewById(id);
				if (lock_bio_switch != null) {
					id = R.id.lock_disable;
					LinearLayout lock_disable = (LinearLayout) root.findViewById(id);
					if (lock_disable != null) {
						id = R.id.lock_type;
						LinearLayout lock_type = (LinearLayout) root.findViewById(id);
						if (lock_type != null) {
							id = R.id.lock_type_description;
							TextView lockTypeDescription = (TextView) root.findViewById(id);
							if (lockTypeDescription != null) {
								id = R.id.toolbar;
								Toolbar toolbar = (Toolbar) root.findViewById(id);
								if (toolbar != null) {
									binding = new SectionScreenBinding((ConstraintLayout) root, lock_bio, lock_bio_description, lock_bio_switch, lock_disable, lock_type, lockTypeDescription, toolbar);

									// Example: mask 5 (bits 1 and 4) shows the PIN subtitle and a
									// checked biometric switch, while mask 0 shows the password
									// subtitle and an unchecked switch. The switch state is set
									// before its listener is attached, so showing it does not
									// write the value back.
									int auth = applockSettings.getLockMask();

									// bit 1: PIN instead of password
									boolean isPin = (auth & 1) != 0;
									int text = isPin ? R.string.app_screen_lock_pin : R.string.app_screen_lock_password;
									binding.subtitle.setText(text);

									// bit 4: biometric unlock
									boolean isFpEnabled = (auth & 4) != 0;
									((Switch) binding.toggle).setChecked(isFpEnabled);

									((LinearLayout) binding.container).setOnClickListener(new SwitchClickListener(this, 3));
									((Switch) binding.toggle).setOnCheckedChangeListener(new SettingToggleListener(this, 0));
									((LinearLayout) binding.sectionView).setOnClickListener(new MultiActionClickListener(this, 5));
									binding.toolbar.setNavigationOnClickListener(new ClickDispatcher(this, 2));
									return binding.getRoot();
								}
							}
						}
					}
				}
			}
		}
		// Reached only when some findViewById returned null.
		String s = root.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(s));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-querying on every resume lets biometricStatus follow changes made while the screen
		// was away; this call passes no authenticator set, unlike the one in onViewCreated.
		int status = BiometricManager.from(getContext()).canAuthenticate();
		settingsViewModel.biometricStatus.setValue(status);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created after onCreateView, so settingsViewModel is null while views are bound; the
		// toggle and dialog listeners read it only when the user acts.
		settingsViewModel = new ViewModelProvider(this).get(AppLockViewModel.class);
		// Both observers use the view lifecycle, so they detach when the view is destroyed and are
		// added again with a new view.
		settingsViewModel.biometricStatus.observe(getViewLifecycleOwner(), new CallbackDispatcher(this, 16));
		settingsViewModel.disableEvent.observe(getViewLifecycleOwner(), new AppLockCallbacks(this));
		int status = BiometricManager.from(getContext()).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
		settingsViewModel.biometricStatus.setValue(status);
	}
}
