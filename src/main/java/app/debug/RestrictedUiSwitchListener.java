/*
 * Switch listener with three modes. Modes 0 and 1 flip a DebugFragment setting, either restricted
 * UI or resolving internet names with private DNS, by negating the stored value and then
 * refreshing the switch. Any other mode is the TCP tunnel switch on SettingsFragment, which
 * follows isChecked.
 */
package app.debug;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.prefs.PrefsUtils;
import app.settings.SettingsFragment;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;

public final class RestrictedUiSwitchListener implements CompoundButton.OnCheckedChangeListener {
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
                    boolean enabled = !fragment.getFeaturesPrefs().isUiRestricted();
                    fragment.logger.debug("USER: set restricted ui to {}", !enabled ? "off" : on);
                    fragment.getFeaturesPrefs().prefs.edit().putBoolean("uiRestrictedPref", enabled).apply();
                    fragment.updateRestrictedUiSwitch();
                    return;
                }
            case 1:
                {
                    DebugFragment fragment = (DebugFragment) this.owner;
                    boolean enabled = !fragment.getIplirPrefs().isResolveInternetWithPrivateDns();
                    fragment.logger.debug("USER: set resolve internet with private dns to {}", !enabled ? "off" : on);
                    // Unlike mode 0, this value is written through the settings object's setter
                    // rather than by a direct preference edit.
                    fragment.getIplirPrefs().setResolveInternetWithPrivateDns(enabled);
                    fragment.updatePrivateDnsSwitch();
                    return;
                }
            default:
                {
                    SettingsFragment fragment = (SettingsFragment) this.owner;
                    // isChecked drives both the log text and the stored value, so the switch state
                    // and the preference agree.
                    SettingsFragment.log.info("USER: switch tcp tunnel {}", !isChecked ? "off" : on);
                    // The tunnel flag is stored first and then pushed to the core; when no static
                    // core exists, only the stored value changes.
                    PrefsUtils.putBoolean(fragment.getIplirPrefs().prefs, "tcpTunnel", isChecked);
                    NativeCore core = AppSettings.core;
                    if (core != null) {
                        core.setTcpTunnelEnabled(isChecked);
                    }
                    return;
                }
        }
    }

    public RestrictedUiSwitchListener(Fragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
