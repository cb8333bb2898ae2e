package app.state

/**
 * Snapshot of the client's state handed to other apps over IPC (copied into ClientStatus).
 */
data class ClientState(
    var keysInstalled: Boolean = false,
    var vpnEnabled: Boolean = false,
    var connected: Boolean = false,
    var inTransition: Boolean = false,
    var suspended: Boolean = false,
    var hasError: Boolean = false,
    var statusMessage: String = "",
    var autoStop: Boolean = false,
    var userTrafficRestricted: Boolean = false,
    var compromised: Boolean = false
)
