/*
 * Routes two callbacks into the settings fragment: any value on the observed LiveData re-runs
 * emitMode, and a chosen auth type is wrapped in an Event2 and set on the fragment's
 * viewModel.authTypeEvent.
 */
package applock.settings;

import androidx.lifecycle.Observer;

import app.ui.auth.AuthTypeChooserFragment;

import ru.meldator.vipnetandroidclient.ui.applock.BaseLockFragment;

public final class AppLockCallbacks implements Observer, AuthTypeChooserFragment.AuthTypeListener {
	public final AppLockSettingsFragment fragment;

	public AppLockCallbacks(AppLockSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged(Object o) {
		// app authentication was disabled
		fragment.emitMode();
	}

	@Override
	public void onAuthTypeSelected(int type) {
		fragment.viewModel.authTypeEvent.setValue(new BaseLockFragment.Event2<>(type));
	}
}
