/*
 * Switch listener for two DebugFragment toggles. Mode 0 flips the core's preferVpnconfigOverPm
 * setting directly. Any other mode flips the exposeRealIp preference and, when a core exists,
 * refreshes network information for it. Both modes negate the current value instead of reading
 * isChecked, then refresh their switch.
 */
package app.debug;

import android.widget.CompoundButton;

import app.settings2.NetworkState;
import app.prefs.PrefsUtils;
import ru.meldator.vipnetandroid.core.AppSettings;

public final class VpnconfigSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final DebugFragment owner;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int mode = this.mode;
        String on = "on";
        switch (mode) {
            case 0:
                {
                    DebugFragment fragment = this.owner;
                    // This setting lives in the core rather than in preferences, so it is both
                    // read and written there.
                    boolean enabled = !fragment.getCore().isPreferVpnconfigOverPm();
                    fragment.logger.debug("USER: set preferVpnconfigOverPm to {}", !enabled ? "off" : on);
                    fragment.getCore().setPreferVpnconfigOverPm(enabled);
                    fragment.refreshPreferVpnconfig();
                    return;
                }
            default:
                {
                    DebugFragment fragment = this.owner;
                    boolean enabled = !fragment.getIplirPrefs().isExposeRealIp();
                    fragment.logger.debug("USER: set enable real ip to {}", !enabled ? "off" : on);
                    AppSettings iplirPrefs = fragment.getIplirPrefs();
                    PrefsUtils.putBoolean(iplirPrefs.prefs, "exposeRealIp", enabled);
                    AppSettings.log.debug("Set expose real IP to {}", Boolean.valueOf(enabled));
                    if (AppSettings.core != null) {
                        // A new NetworkState is built from the settings' context for each change
                        // and asked to refresh network info for the core.
                        new NetworkState(iplirPrefs.context).refreshNetworkInfo(AppSettings.core);
                    }
                    fragment.updateExposeRealIpSwitch();
                    return;
                }
        }
    }

    public VpnconfigSwitchListener(DebugFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
