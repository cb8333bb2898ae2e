/*
 * Switch listener for two debug screens: mode 0 flips the ignore-ROC-SSL feature flag, and any
 * other mode flips logging to logcat. Both modes read the stored value and negate it instead of
 * using isChecked.
 */
package app.debug;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.logging.LoggingConfigurator;
import app.prefs.PrefsUtils;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchIgnoreRocSslFragment;
import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchLogToLogcatFragment;

public final class LogcatSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Fragment owner;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int mode = this.mode;
        String on = "on";
        switch (mode) {
            case 0:
                {
                    DebugSwitchIgnoreRocSslFragment fragment = (DebugSwitchIgnoreRocSslFragment) this.owner;
                    // For example, a stored true becomes false, and "off" is logged before the
                    // write.
                    boolean enabled = !fragment.getFeaturePrefs().isIgnoreRocSsl();
                    fragment.logger.debug("USER: set ignore ROC SSL to {}", !enabled ? "off" : on);
                    // Only the preference is written; nothing else is told about the change here.
                    PrefsUtils.putBoolean(fragment.getFeaturePrefs().prefs, "ignoreRocSslPref", enabled);
                    return;
                }
            default:
                {
                    // Any mode other than 0 lands here, so the owner must be a
                    // DebugSwitchLogToLogcatFragment.
                    DebugSwitchLogToLogcatFragment fragment = (DebugSwitchLogToLogcatFragment) this.owner;
                    AppSettings iplirPrefs = fragment.iplirPrefs;
                    // The current value comes from the fragment's iplirPrefs, while the change is
                    // applied through its logSink configurator.
                    boolean enabled = !iplirPrefs.isLogToLogcat();
                    // Log before disabling and after enabling so the message still reaches logcat
                    if (!enabled) {
                        fragment.logger.debug("USER: set log to logcat to {}", enabled ? "on" : "off");
                    }
                    LoggingConfigurator loggingConfig = fragment.logSink;
                    loggingConfig.setLogcatEnabled(enabled);
                    if (enabled) {
                        fragment.logger.debug("USER: set log to logcat to {}", !enabled ? "off" : on);
                    }
                    return;
                }
        }
    }

    public LogcatSwitchListener(Fragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
