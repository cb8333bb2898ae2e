/*
 * Switch listener for two settings. Mode 0 flips the always-on TCP tunnel flag on DebugFragment,
 * and any other mode turns in-app updates on or off on SettingsFragment according to isChecked.
 */
package app.debug;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.notification.NotificationType;
import app.prefs.PrefsUtils;
import app.settings.SettingsFragment;
import app.update.InAppUpdater;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;

public final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Fragment owner;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int mode = this.mode;
        String on = "on";
        switch (mode) {
            case 0:
                {
                    DebugFragment fragment = (DebugFragment) this.owner;
                    // The stored value is negated and isChecked is not consulted; the result is
                    // saved, sent to the core when one exists, and then the switch is refreshed.
                    boolean enabled = !fragment.getIplirPrefs().isAlwaysOnTcpTunnel();
                    fragment.logger.debug("USER: set always tcp-tunnel to {}", !enabled ? "off" : on);
                    PrefsUtils.putBoolean(fragment.getIplirPrefs().prefs, "alwaysOnTcpTunnel", enabled);
                    NativeCore core = AppSettings.core;
                    if (core != null) {
                        core.setAlwaysOnTcpTunnel(enabled);
                    }
                    fragment.updateAlwaysOnTcpTunnelSwitch();
                    return;
                }
            default:
                {
                    SettingsFragment fragment = (SettingsFragment) this.owner;
                    SettingsFragment.log.info("USER: switch in-app updates {}", !isChecked ? "off" : on);
                    PrefsUtils.putBoolean(fragment.getFeaturePrefs().prefs, "inAppUpdatesEnabledPref", isChecked);
                    // Turning updates on starts an update check at once; turning them off hides
                    // any app update notification already shown.
                    if (isChecked) {
                        InAppUpdater inAppUpdateManager = fragment.updateChecker;
                        inAppUpdateManager.checkUpdates();
                    } else {
                        NotificationType.APP_UPDATE.hide(fragment.requireContext());
                    }
                    return;
                }
        }
    }

    public SettingsCheckedListener(Fragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
