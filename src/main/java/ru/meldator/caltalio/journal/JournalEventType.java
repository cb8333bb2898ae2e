/*
 * Lists the journal event kinds. Each kind pairs a string key, used for example to find the last
 * unmerge event when old events are cleared, with a string resource ID for its display title. The
 * key text differs from the constant names in places, so the keys must be kept stable on their own
 * wherever they are stored or compared. New constants also need a matching string resource.
 */
package ru.meldator.caltalio.journal;

import ru.meldator.vipnetandroidclient.R;

public enum JournalEventType {

    APPLICATION_STARTED("applicationStarted", R.string.event_title_application_started),
    START_VPN_REQUEST("startVpn", R.string.event_title_start_vpn),
    START_VPN_REQUEST_AUTO("protectionOnAuto", R.string.event_title_start_vpn_request_auto),
    START_VPN_REQUEST_USER("protectionOnUser", R.string.event_title_start_vpn_request_user),
    STOP_VPN_REQUEST_USER("protectionOffUser", R.string.event_title_stop_vpn_request_user),
    START_VPN_COMPLETE("startVpnComplete", R.string.event_title_vpn_start_complete),
    STOP_VPN_COMPLETE("stopVpnComplete", R.string.event_title_vpn_stop_complete),
    VPN_ESTABLISHED("vpnEstablished", R.string.event_title_vpn_established),
    START_CONFIGURE("configure", R.string.event_title_start_configure),
    PUSH_RECEIVED("receivedPush", R.string.event_title_push_received),
    KEYS_UPDATE_RECEIVED("receivedDKIUpdate", R.string.event_title_keys_update_received),
    KEYS_UPDATE_INSTALLED("installedDKIUpdate", R.string.event_title_keys_update_installed),
    UNMERGE_FINISHED("unmergeFinished", R.string.event_title_unmerge_finished),
    KEYS_REMOVED("keysRemoved", R.string.event_title_keys_removed),
    COORDINATOR_CONNECTED("coordinatorConnected", R.string.event_title_coordinator_connected),
    REPORT_ERROR("reportError", R.string.event_title_report_error),
    POWER_SAVE_MODE_ON("powerSaveModeOn", R.string.event_title_power_save_mode_on),
    POWER_SAVE_MODE_OFF("powerSaveModeOff", R.string.event_title_power_save_mode_off),
    PROFILE_CHANGED("profileChanged", R.string.event_title_profile_changed);
    
    /**
     * The key is compared as text by database queries such as clearBeforeLast. Renaming a key
     * would stop those queries from matching events already stored under the old key.
     */
    private String key;
    /**
     * Resource ID of the localized title shown for this event kind.
     */
    private int resId;

    JournalEventType(String key, int resId) {
        this.key = key;
        this.resId = resId;
    }
    
    public String getKey() {
        return key;
    }
    
    public int getResId() {
        return resId;
    }
}
