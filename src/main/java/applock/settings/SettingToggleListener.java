/*
 * One checked-change listener for three switches, choosing its action by mode and casting owner to
 * the matching fragment type, so an owner of another type fails with ClassCastException. Only mode
 * 0 uses isChecked; the other modes invert the value they have stored.
 */
package applock.settings;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.debug.LoggingFragment;

import app.logging.LoggingConfigurator;

import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchActiveCoordinatorManualModeFragment;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
	public final int mode; // 0 - app lock biometric switch, 1 - coordinator manual mode switch, other - log level boost switch

	public final Fragment owner;

	public SettingToggleListener(Fragment owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (mode) {
			case 0:
				AppLockSettingsFragment fragment = (AppLockSettingsFragment) owner;
				// settingsViewModel is set in the fragment's onViewCreated, before the user can
				// toggle the switch.
				AppLockViewModel viewModel = fragment.settingsViewModel;
				AppLockViewModel.LOG.info("USER {} bio auth", isChecked ? "enabled" : "disabled");
				viewModel.settings.setFingerprintEnabled(isChecked);
				break;
			case 1:
				DebugSwitchActiveCoordinatorManualModeFragment f2 = (DebugSwitchActiveCoordinatorManualModeFragment) owner;
				// The new value is the stored flag inverted, and isChecked is not read.
				boolean manualMode = !f2.getCore().isActiveCoordinatorManualMode();
				f2.getLogger().debug("USER: set active coordinator manual mode to {}", !manualMode ? "off" : "on");
				f2.getCore().setActiveCoordinatorManualMode(manualMode);
				break;
			default:
				LoggingFragment f3 = (LoggingFragment) owner;
				boolean boost = !f3.getIplirPrefs().isLogLevelBoost();
				f3.getLog().debug("USER: set log level boost to {}", !boost ? "off" : "on");
				LoggingConfigurator loggingConfig = f3.getLogSink();
				// apply() updates the preferences in memory at once and writes to disk in the
				// background; the configurator is then reconfigured and the fragment's level text
				// refreshed.
				loggingConfig.prefs.prefs.edit().putBoolean("logLevelBoost", boost).apply();
				loggingConfig.reconfigure();
				f3.updateLogLevelText();
				break;
		}
	}
}
