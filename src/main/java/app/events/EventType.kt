/*
 * Lists the app's event kinds, each with a string label and an integer priority. The first three
 * kinds carry priorities 4, 5 and 4, and every other kind carries 3.
 */
package app.events

enum class EventType(val label: String, val priority: Int) {
    CALTALIO_TUNNELS_COLLISION("caltalio_tunnels_collision", 4),
    OUT_OF_SYNC_SERVER("out_of_sync_server", 5),
    MFTP_UPDATE_NOT_INSTALLED("mftp_update_not_installed", 4),
    APPLICATION_STARTED("application_started", 3),
    START_VPN("start_vpn", 3),
    /**
     * Labels do not always match the constant names: this request is labelled "protection_on", and
     * the stop request below is labelled "protection_off".
     */
    START_VPN_REQUEST("protection_on", 3),
    STOP_VPN_REQUEST("protection_off", 3),
    START_VPN_COMPLETE("start_vpn_complete", 3),
    STOP_VPN_COMPLETE("stop_vpn_complete", 3),
    VPN_ESTABLISHED("vpn_established", 3),
    START_CONFIGURE("configure", 3),
    PUSH_RECEIVED("push_received", 3),
    /**
     * The keys update kinds use "mftp_update_*" labels, the same family as
     * MFTP_UPDATE_NOT_INSTALLED.
     */
    KEYS_UPDATE_RECEIVED("mftp_update_received", 3),
    KEYS_UPDATE_INSTALLED("mftp_update_installed", 3),
    UNMERGE_FINISHED("unmerge_finished", 3),
    KEYS_REMOVED("keys_removed", 3),
    COORDINATOR_CONNECTED("coordinator_connected", 3),
    REPORT_ERROR("report_error", 3),
    POWER_SAVE_MODE_ON("power_save_mode_on", 3),
    POWER_SAVE_MODE_OFF("power_save_mode_off", 3),
    INVENTORY_CHANGED("inventory_changed", 3);
}
