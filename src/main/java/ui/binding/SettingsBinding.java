/*
 * Inflates the settings layout and gathers its toolbar, switches, warning text, lock row, debug
 * panel and remove button into final fields, looked up once in the constructor. inflate is the
 * only way to build one, since the constructor is private. getRoot returns the LinearLayout root
 * for the fragment to show.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of R.layout.fragment_settings (the settings screen).
 */
public final class SettingsBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final CompoundButton inAppUpdatesSwitch;
    public final CompoundButton tunnelsVirtualVisibilitySwitch;
    public final CompoundButton tcpTunnelSwitch;
    public final TextView tcpTunnelWarning;
    public final CompoundButton extendedLogSwitch;
    public final View appScreenLock;
    public final TextView appScreenLockDescription;
    public final View debugModePanel;
    public final Button removeVpnconfigButton;

    private SettingsBinding(LinearLayout root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.inAppUpdatesSwitch = root.findViewById(R.id.in_app_updates_switch);
        this.tunnelsVirtualVisibilitySwitch = root.findViewById(R.id.tunnels_virtual_visibility_switch);
        this.tcpTunnelSwitch = root.findViewById(R.id.tcp_tunnel_switch);
        this.tcpTunnelWarning = root.findViewById(R.id.tcp_tunnel_warning);
        this.extendedLogSwitch = root.findViewById(R.id.extended_log_switch);
        this.appScreenLock = root.findViewById(R.id.app_screen_lock);
        this.appScreenLockDescription = root.findViewById(R.id.app_screen_lock_description);
        this.debugModePanel = root.findViewById(R.id.debug_mode_panel);
        this.removeVpnconfigButton = root.findViewById(R.id.remove_vpnconfig_button);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the layout root itself rather
        // than the parent. Attaching is then done by hand below, which keeps the LinearLayout cast
        // valid in both cases.
        View view = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this call throws a
            // NullPointerException.
            parent.addView(view);
        }
        return new SettingsBinding((LinearLayout) view);
    }
}
