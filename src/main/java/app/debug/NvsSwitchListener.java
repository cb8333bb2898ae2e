/*
 * Switch listener for two DebugFragment toggles: mode 0 flips the NVS feature flag, and any other
 * mode flips DNS resolution of short names. Each mode reads the stored value, writes its negation
 * with apply and then refreshes its switch from the fragment.
 */
package app.debug;

import android.widget.CompoundButton;

public final class NvsSwitchListener implements CompoundButton.OnCheckedChangeListener {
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
                    // isChecked is not used; if nvsEnabledPref is stored as false, the result is
                    // true and "on" is logged.
                    boolean enabled = !fragment.getFeaturesPrefs().isNvsEnabled();
                    fragment.logger.debug("USER: set NVS enabled to {}", !enabled ? "off" : on);
                    fragment.getFeaturesPrefs().prefs.edit().putBoolean("nvsEnabledPref", enabled).apply();
                    fragment.updateSwitchFromFeatures();
                    return;
                }
            default:
                {
                    DebugFragment fragment = this.owner;
                    boolean enabled = !fragment.getIplirPrefs().isDnsResolveShortNames();
                    fragment.logger.debug("USER: set resolve short names to {}", !enabled ? "off" : on);
                    fragment.getIplirPrefs().prefs.edit().putBoolean("dnsResolveShortNames", enabled).apply();
                    // The resync follows the write so that the switch shows the stored state.
                    fragment.updateResolveShortNamesSwitch();
                    return;
                }
        }
    }

    public NvsSwitchListener(DebugFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
