/*
 * Holds the root and twenty-one views of the debug settings page: ten switches, eight clickable
 * rows and three value texts. inflate builds the layout and passes it to bind. bind looks up every
 * view through find, which fails at once with the resource name when an id is missing, so a
 * binding made by bind has no null view field. The constructor only stores what it is given.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout debug_page_settings: the switches and value rows of the debug settings
 * page (DebugFragment).
 */
public final class DebugPageBinding {
    /**
     * The inflated layout itself; bind stores the view it receives here without a cast.
     */
    public final View root;
    /**
     * Ten switches follow; the binding only references them, so listeners and checked state are
     * set by its user.
     */
    public final Switch preferVpnconfigOverPmSwitch;
    public final Switch alwaysUseServerSwitch;
    public final Switch alwaysOnTcpTunnelSwitch;
    public final Switch dnsResolveShortNamesSwitch;
    public final Switch dnsInternetOnSwitch;
    public final Switch startVpnOnPushSwitch;
    public final Switch debugExposeRealIpSwitch;
    public final Switch deadlockDetectorSwitch;
    public final Switch nvsSwitch;
    public final Switch restrictedUiSwitch;
    /**
     * The eight rows are LinearLayouts used as buttons, so click listeners go on the row itself.
     */
    public final LinearLayout appListButton;
    public final LinearLayout dnsListButton;
    public final LinearLayout timeoutButton;
    public final LinearLayout timediffButton;
    public final LinearLayout upgradeLevelButton;
    public final LinearLayout resetStatsButton;
    public final LinearLayout debugForgetPasswordButton;
    public final LinearLayout debugReconfigureButton;
    /**
     * The three value texts; their contents are set by the binding's user.
     */
    public final TextView timeoutView;
    public final TextView timediffView;
    public final TextView upgradeLevelView;

    /**
     * Public and unchecked: fields are guaranteed non-null only when the binding comes from bind.
     */
    public DebugPageBinding(View root,
            Switch preferVpnconfigOverPmSwitch,
            Switch alwaysUseServerSwitch,
            Switch alwaysOnTcpTunnelSwitch,
            Switch dnsResolveShortNamesSwitch,
            Switch dnsInternetOnSwitch,
            Switch startVpnOnPushSwitch,
            Switch debugExposeRealIpSwitch,
            Switch deadlockDetectorSwitch,
            Switch nvsSwitch,
            Switch restrictedUiSwitch,
            LinearLayout appListButton,
            LinearLayout dnsListButton,
            LinearLayout timeoutButton,
            LinearLayout timediffButton,
            LinearLayout upgradeLevelButton,
            LinearLayout resetStatsButton,
            LinearLayout debugForgetPasswordButton,
            LinearLayout debugReconfigureButton,
            TextView timeoutView,
            TextView timediffView,
            TextView upgradeLevelView) {
        this.root = root;
        this.preferVpnconfigOverPmSwitch = preferVpnconfigOverPmSwitch;
        this.alwaysUseServerSwitch = alwaysUseServerSwitch;
        this.alwaysOnTcpTunnelSwitch = alwaysOnTcpTunnelSwitch;
        this.dnsResolveShortNamesSwitch = dnsResolveShortNamesSwitch;
        this.dnsInternetOnSwitch = dnsInternetOnSwitch;
        this.startVpnOnPushSwitch = startVpnOnPushSwitch;
        this.debugExposeRealIpSwitch = debugExposeRealIpSwitch;
        this.deadlockDetectorSwitch = deadlockDetectorSwitch;
        this.nvsSwitch = nvsSwitch;
        this.restrictedUiSwitch = restrictedUiSwitch;
        this.appListButton = appListButton;
        this.dnsListButton = dnsListButton;
        this.timeoutButton = timeoutButton;
        this.timediffButton = timediffButton;
        this.upgradeLevelButton = upgradeLevelButton;
        this.resetStatsButton = resetStatsButton;
        this.debugForgetPasswordButton = debugForgetPasswordButton;
        this.debugReconfigureButton = debugReconfigureButton;
        this.timeoutView = timeoutView;
        this.timediffView = timediffView;
        this.upgradeLevelView = upgradeLevelView;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Passing parent even when not attaching lets the inflater build layout params from it; with
     * attachToParent true, parent must not be null or addView throws.
     */
    public static DebugPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.debug_page_settings, parent, false);
        // Adding the view here, rather than inflating it attached, keeps the inflated root as the
        // view handed to bind; an attached inflate would return the parent.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Works on any view that contains these ids, for example one inflated elsewhere; the first
     * missing id ends it with NullPointerException.
     */
    public static DebugPageBinding bind(View view) {
        Switch preferVpnconfigOverPmSwitch = find(view, R.id.prefer_vpnconfig_over_pm_switch);
        Switch alwaysUseServerSwitch = find(view, R.id.always_use_server_switch);
        Switch alwaysOnTcpTunnelSwitch = find(view, R.id.always_on_tcp_tunnel_switch);
        Switch dnsResolveShortNamesSwitch = find(view, R.id.dns_resolve_short_names_switch);
        Switch dnsInternetOnSwitch = find(view, R.id.dns_internet_on_switch);
        Switch startVpnOnPushSwitch = find(view, R.id.start_vpn_on_push_switch);
        Switch debugExposeRealIpSwitch = find(view, R.id.debug_expose_real_ip_switch);
        Switch deadlockDetectorSwitch = find(view, R.id.deadlock_detector_switch);
        Switch nvsSwitch = find(view, R.id.nvs_switch);
        Switch restrictedUiSwitch = find(view, R.id.restricted_ui_switch);
        LinearLayout appListButton = find(view, R.id.app_list_button);
        LinearLayout dnsListButton = find(view, R.id.dns_list_button);
        LinearLayout timeoutButton = find(view, R.id.timeout_button);
        LinearLayout timediffButton = find(view, R.id.timediff_button);
        LinearLayout upgradeLevelButton = find(view, R.id.upgrade_level_button);
        LinearLayout resetStatsButton = find(view, R.id.reset_stats_button);
        LinearLayout debugForgetPasswordButton = find(view, R.id.debug_forget_password_button);
        LinearLayout debugReconfigureButton = find(view, R.id.debug_reconfigure_button);
        TextView timeoutView = find(view, R.id.timeout_view);
        TextView timediffView = find(view, R.id.timediff_view);
        TextView upgradeLevelView = find(view, R.id.upgrade_level_view);
        // The arguments must follow the constructor's parameter order; many share the type Switch
        // or LinearLayout, so a swap would still compile and bind the wrong view.
        return new DebugPageBinding(view, preferVpnconfigOverPmSwitch, alwaysUseServerSwitch, alwaysOnTcpTunnelSwitch, dnsResolveShortNamesSwitch, dnsInternetOnSwitch, startVpnOnPushSwitch, debugExposeRealIpSwitch, deadlockDetectorSwitch, nvsSwitch, restrictedUiSwitch, appListButton, dnsListButton, timeoutButton, timediffButton, upgradeLevelButton, resetStatsButton, debugForgetPasswordButton, debugReconfigureButton, timeoutView, timediffView, upgradeLevelView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, int id) {
        T found = view.findViewById(id);
        if (found == null) {
            // getResourceName turns the numeric id into a name of the form
            // package:id/timeout_view, so the message says which view is absent; an id with no
            // resource throws Resources.NotFoundException instead.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        return found;
    }
}
