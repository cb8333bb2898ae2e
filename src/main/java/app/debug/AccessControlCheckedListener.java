/*
 * Maps the selected button of the access-control radio group to a FilterMode, stores it through
 * the fragment's preferences and then asks the fragment to apply it. The app list button is
 * enabled only for the two list modes.
 */
package app.debug;

import android.widget.RadioGroup;

import app.connection.FilterMode;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchAppsAccessControlFragment;

public final class AccessControlCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final DebugSwitchAppsAccessControlFragment fragment;

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        DebugSwitchAppsAccessControlFragment fragment = this.fragment;
        var binding = fragment.binding;
        // Reads the group's current selection from the binding instead of the checkedId argument;
        // a cleared group gives -1, which falls through to ALL.
        int checkedRadioButtonId = ((RadioGroup) binding.appAccessControlMode).getCheckedRadioButtonId();
        FilterMode filterMode;
        if (checkedRadioButtonId != R.id.app_access_control_mode_blacklist) {
            if (checkedRadioButtonId != R.id.app_access_control_mode_whitelist) {
                fragment.updateAppListButton(false);
                filterMode = FilterMode.ALL;
            } else {
                fragment.updateAppListButton(true);
                filterMode = FilterMode.ALLOW_LIST;
            }
        } else {
            fragment.updateAppListButton(true);
            filterMode = FilterMode.BLOCK_LIST;
        }
        fragment.logger.debug("USER: set apps access control mode to {}", filterMode.value);
        // The second argument is true only when the new mode differs from the stored one, so
        // selecting the mode already stored passes false.
        fragment.getIplirPrefs().setAppAccessControlMode(filterMode, filterMode != fragment.getIplirPrefs().getAccessControlMode());
        fragment.applyAccessMode();
    }

    public AccessControlCheckedListener(DebugSwitchAppsAccessControlFragment fragment) {
        this.fragment = fragment;
    }
}
