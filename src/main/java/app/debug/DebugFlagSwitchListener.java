/*
 * One switch listener shared by several screens: mode picks which fragment the owner is cast to
 * and which setting the switch controls. Modes 0 to 3 ignore isChecked and flip the stored value,
 * then log it and, for some modes, resync the switch from storage. Any other mode follows
 * isChecked and sets the debug print level. An owner that does not match its mode fails with a
 * ClassCastException.
 */
package app.debug;

import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import app.logging.LoggingConfigurator;
import app.prefs.PrefsUtils;
import app.settings.SettingsFragment;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchIgnoreIpV6DhcpDnsFragment;
import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchLogToFileFragment;

public final class DebugFlagSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Fragment owner;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int mode = this.mode;
        String on = "on";
        switch (mode) {
            case 0:
                {
                    DebugSwitchIgnoreIpV6DhcpDnsFragment fragment = (DebugSwitchIgnoreIpV6DhcpDnsFragment) this.owner;
                    // The new value is the negation of the stored one, so if skipIpV6DhcpDns is
                    // true, the switch stores false and logs "off".
                    boolean enabled = !fragment.getIplirPrefs().isSkipIpV6DhcpDns();
                    fragment.logger.debug("USER: set ignore IpV6 DHCP DNS to {}", !enabled ? "off" : on);
                    // Only the flipped preference is written; this mode does no view refresh
                    // afterwards.
                    PrefsUtils.putBoolean(fragment.getIplirPrefs().prefs, "skipIpV6DhcpDns", enabled);
                    return;
                }
            case 1:
                {
                    DebugSwitchLogToFileFragment fragment = (DebugSwitchLogToFileFragment) this.owner;
                    boolean enabled = !fragment.appSettings.isLogToFile();
                    DebugSwitchLogToFileFragment.LOG.debug("USER: set log to file to {}", !enabled ? "off" : on);
                    LoggingConfigurator loggingConfig = fragment.loggingConfigurator;
                    AppSettings prefs = loggingConfig.prefs;
                    PrefsUtils.putBoolean(prefs.prefs, "logToFile", enabled);
                    // The settings object's own listener, when set, is reconfigured first and this
                    // fragment's configurator second, so both pick up the new logToFile value.
                    LoggingConfigurator prefsLoggingConfig = prefs.listener;
                    if (prefsLoggingConfig != null) {
                        prefsLoggingConfig.reconfigure();
                    }
                    loggingConfig.reconfigure();
                    ((Switch) fragment.binding.extra).setChecked(fragment.appSettings.isLogToFile());
                    return;
                }
            case 2:
                {
                    LoggingFragment fragment = (LoggingFragment) this.owner;
                    boolean enabled = !fragment.getFeaturesPrefs().isCrashHandlerEnabled();
                    fragment.log.debug("USER: set use crash handler to {}", !enabled ? "off" : on);
                    fragment.getFeaturesPrefs().prefs.edit().putBoolean("crashHandlerEnabledPref", enabled).apply();
                    fragment.refreshTraceMaskSwitch();
                    return;
                }
            case 3:
                {
                    DebugFragment fragment = (DebugFragment) this.owner;
                    boolean enabled = !fragment.getFeaturesPrefs().isStartVpnOnPush();
                    fragment.logger.debug("USER: set start vpn on push to {}", !enabled ? "off" : on);
                    fragment.getFeaturesPrefs().prefs.edit().putBoolean("startVpnOnPushPref", enabled).apply();
                    // Refreshes the switch from the stored flag once the write has been made.
                    fragment.updateStartVpnOnPushSwitch();
                    return;
                }
            default:
                {
                    SettingsFragment fragment = (SettingsFragment) this.owner;
                    // Extended logging maps checked to level 5 and unchecked to level 3.
                    int level = isChecked ? 5 : 3;
                    SettingsFragment.log.info("USER: switch extended logging {}", !isChecked ? "off" : on);
                    fragment.getIplirPrefs().setDebugPrintLevel(level);
                    return;
                }
        }
    }

    public DebugFlagSwitchListener(Fragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
