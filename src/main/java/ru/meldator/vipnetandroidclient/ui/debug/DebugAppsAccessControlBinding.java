/*
 * Looks up the edit button, the mode radio group and its three mode buttons once from an already
 * inflated root view, and keeps them in final fields. bind only wraps the view it is given, so the
 * caller owns inflating and attaching it.
 */
package ru.meldator.vipnetandroidclient.ui.debug;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.android.material.radiobutton.MaterialRadioButton;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout debug_apps_access_control_mode (DebugSwitchAppsAccessControlFragment).
 */
public final class DebugAppsAccessControlBinding {
    public final View root;
    public final LinearLayout editButton;
    public final RadioGroup appAccessControlMode;
    public final MaterialRadioButton appAccessControlModeNone;
    public final MaterialRadioButton appAccessControlModeWhitelist;
    public final MaterialRadioButton appAccessControlModeBlacklist;

    private DebugAppsAccessControlBinding(View root) {
        this.root = root;
        // Each lookup gives null rather than failing when the id is not in the layout the root
        // came from, so a root from another layout leaves null fields.
        this.editButton = root.findViewById(R.id.edit_button);
        this.appAccessControlMode = root.findViewById(R.id.app_access_control_mode);
        this.appAccessControlModeNone = root.findViewById(R.id.app_access_control_mode_none);
        this.appAccessControlModeWhitelist = root.findViewById(R.id.app_access_control_mode_whitelist);
        this.appAccessControlModeBlacklist = root.findViewById(R.id.app_access_control_mode_blacklist);
    }

    public static DebugAppsAccessControlBinding bind(View view) {
        return new DebugAppsAccessControlBinding(view);
    }
}
