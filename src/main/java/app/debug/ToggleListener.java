/*
 * Handles two debug switches on a DebugFragment: mode 0 flips the always-use-server IPlir setting,
 * and any other mode flips the deadlock detector. Each flip logs the new value, stores it and asks
 * the fragment to refresh that switch.
 */
package app.debug;

import android.widget.CompoundButton;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final DebugFragment owner;

    public ToggleListener(final DebugFragment owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean checked) {
        String on = "on";
        // Новое значение берётся инверсией сохранённой настройки, а не из checked.
        switch (mode) {
            case 0: {
                DebugFragment owner = this.owner;
                // enabled is the stored value inverted, so true means the setting is being turned
                // on and the log prints "on".
                boolean enabled = !owner.getIplirPrefs().isAlwaysUseServer();
                owner.logger.debug("USER: set always use server to {}", !enabled ? "off" : on);
                owner.getIplirPrefs().setAlwaysUseServer(enabled);
                owner.updateAlwaysUseServerSwitch();
                return;
            }
            default: {
                DebugFragment owner = this.owner;
                boolean enabled = !owner.getFeaturesPrefs().isDeadlockDetectorEnabled();
                owner.logger.debug("USER: set deadlock detector to {}", !enabled ? "off" : on);
                // Written straight to the deadlockDetectorPref key; apply() saves to disk
                // asynchronously but updates the in-memory value at once.
                owner.getFeaturesPrefs().prefs.edit().putBoolean("deadlockDetectorPref", enabled).apply();
                owner.updateDeadlockDetectorSwitch();
                return;
            }
        }
    }
}
