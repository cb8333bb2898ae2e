/*
 * Carries a snapshot of the client's connection flags and its status message as a Parcelable. An
 * instance is built either by copying every field from a ClientState or by reading a Parcel. The
 * Parcel must follow the exact order writeToParcel uses: six flags as a boolean array, then the
 * message, then autoStop, userTrafficRestricted and compromised as ints. If reading one of those
 * last three throws, the flag keeps its default of false.
 */
package app.status

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import app.state.ClientState

class ClientStatus : Parcelable {
    /**
     * Never null: the Parcel constructor turns a null string into an empty one.
     */
    var statusMessage: String
    var keysInstalled = false
    var vpnEnabled = false
    var connected = false
    var inTransition = false
    var suspended = false
    var hasError = false
    var autoStop = false
    var userTrafficRestricted = false
    var compromised = false

    constructor(status: ClientState) {
        this.keysInstalled = status.keysInstalled
        this.vpnEnabled = status.vpnEnabled
        this.connected = status.connected
        this.inTransition = status.inTransition
        this.suspended = status.suspended
        this.hasError = status.hasError
        this.statusMessage = status.statusMessage
        this.autoStop = status.autoStop
        this.userTrafficRestricted = status.userTrafficRestricted
        this.compromised = status.compromised
    }

    constructor(parcel: Parcel) {
        this.statusMessage = ""

        // The array length must equal the six written by writeToParcel, because
        // Parcel.readBooleanArray throws when the stored length differs.
        val status = booleanArrayOf(false, false, false, false, false, false)
        parcel.readBooleanArray(status)
        this.keysInstalled = status[0]
        this.vpnEnabled = status[1]
        this.connected = status[2]
        this.inTransition = status[3]
        this.suspended = status[4]
        this.hasError = status[5]
        this.statusMessage = parcel.readString() ?: ""

        // If this read throws, the constructor logs and returns early, so userTrafficRestricted
        // and compromised are not read and stay false.
        try {
            this.autoStop = parcel.readInt() != 0
        } catch (ex: RuntimeException) {
            Log.e("CaltaLioClientStatus", "Missing isAutoStop value in parcel")
            return
        }

        // Unlike the autoStop read, a failure here is only logged, and the compromised read still
        // runs.
        try {
            this.userTrafficRestricted = parcel.readInt() != 0
        } catch (ex: RuntimeException) {
            Log.e("CaltaLioClientStatus", "Missing isUserTrafficRestricted value in parcel")
        }

        try {
            this.compromised = parcel.readInt() != 0
        } catch (ex: RuntimeException) {
            Log.e("CaltaLioClientStatus", "Missing isCompromised value in parcel")
        }
    }

    /**
     * The status message is appended after the closing brace, not inside the braces.
     */
    override fun toString(): String {
        return "ClientStatus{ " +
                "keysInstalled:$keysInstalled, " +
                "vpnEnabled:$vpnEnabled, " +
                "connected:$connected, " +
                "inTransition:$inTransition " +
                "suspended:$suspended " +
                "error:$hasError " +
                "autoStop:$autoStop " +
                "userTrafficRestricted:$userTrafficRestricted " +
                "compromised:$compromised} " +
                statusMessage
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of writes here must match the read order in the Parcel constructor. Each flag is
     * written as 1 or 0, and any nonzero value reads back as true.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        val status = booleanArrayOf(this.keysInstalled, this.vpnEnabled,
            this.connected, this.inTransition, this.suspended, this.hasError)
        out.writeBooleanArray(status)
        out.writeString(this.statusMessage)
        out.writeInt(if (this.autoStop) 1 else 0)
        out.writeInt(if (this.userTrafficRestricted) 1 else 0)
        out.writeInt(if (this.compromised) 1 else 0)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<ClientStatus> {
        override fun createFromParcel(parcelIn: Parcel): ClientStatus {
            return ClientStatus(parcelIn)
        }

        /**
         * Returns an array of nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<ClientStatus?> {
            return arrayOfNulls(size)
        }
    }
}
