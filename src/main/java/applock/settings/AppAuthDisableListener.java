/*
 * Dialog click handler that, whatever button was pressed, logs the choice, resets the stored lock
 * settings and fires disableEvent so the fragment's observer reacts.
 */
package applock.settings;

import android.content.DialogInterface;

public final class AppAuthDisableListener implements DialogInterface.OnClickListener {
	public final AppLockSettingsFragment fragment;

	public AppAuthDisableListener(AppLockSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLockViewModel viewModel = fragment.settingsViewModel;
		AppLockViewModel.LOG.info("USER disabled app auth");
		viewModel.settings.reset();
		viewModel.disableEvent.setValue(null);
	}
}
