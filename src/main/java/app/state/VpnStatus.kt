package app.state

import com.jakewharton.rxrelay2.BehaviorRelay

class VpnStatus(var protectionOn: Boolean? = null, var tunnelUp: Boolean? = null, var keysInstalled: Boolean? = null) {
    /**
     * Evaluated once at construction, so later field changes leave it stale. Null never blocks: an
     * all-null status is ready.
     */
    val ready = !(protectionOn == false || tunnelUp == true || keysInstalled == true)

    companion object {
        var defaultProtection: Boolean? = null
        var defaultTunnel: Boolean? = null
        var defaultKeys: Boolean? = null
        var defaultReady: Boolean? = null
        val updates: BehaviorRelay<VpnStatus> = BehaviorRelay.create()
        init {
            updates.accept(VpnStatus())
        }
        fun isInitialDefault(): Boolean {
            return VpnStatus(defaultProtection, defaultTunnel, defaultKeys).ready
        }
    }
}
