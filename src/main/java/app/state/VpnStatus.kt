/*
 * Holds a VPN status snapshot of three nullable flags and a derived ready flag. The companion
 * keeps default flags, plus a BehaviorRelay that replays the latest status and feeds the integrity
 * stream.
 */
package app.state

import com.jakewharton.rxrelay2.BehaviorRelay

class VpnStatus(@JvmField var protectionOn: Boolean? = null, @JvmField var tunnelUp: Boolean? = null, @JvmField var keysInstalled: Boolean? = null) {
    /**
     * Computed once at construction, so later writes to the var fields do not change it. For
     * example, all-null flags give true, and tunnelUp == true gives false.
     */
    @JvmField
    val ready = !(protectionOn == false || tunnelUp == true || keysInstalled == true)

    companion object {
        @JvmField
        var defaultProtection: Boolean? = null
        @JvmField
        var defaultTunnel: Boolean? = null
        @JvmField
        var defaultKeys: Boolean? = null
        @JvmField
        var defaultReady: Boolean? = null
        @JvmField
        val updates: BehaviorRelay<VpnStatus> = BehaviorRelay.create()
        /** Each status as the integrity check result that IntegrityInfoFragment shows. */
        @JvmField
        val integritySubject: io.reactivex.Observable<integrity.IntegrityResult> =
            updates.map { integrity.IntegrityResult(it.protectionOn, it.tunnelUp, it.keysInstalled, it.ready) }
        // Seeding with an all-null status means updates.value is never null and new subscribers
        // get a value at once.
        init {
            updates.accept(VpnStatus())
        }
        /** Whether protection is on now (an unknown state counts as on). */
        fun protectionOn(): Boolean = updates.value?.protectionOn != false

        // With every default still null, this returns true.
        fun isInitialDefault(): Boolean {
            return VpnStatus(defaultProtection, defaultTunnel, defaultKeys).ready
        }
    }
}
