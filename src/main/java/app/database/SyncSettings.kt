/*
 * Sync settings whose defaults are uid 1, monitoring on, and a sending period of 60.
 */
package app.database

import com.google.gson.annotations.SerializedName

data class SyncSettings(
    @JvmField val uid: Int = 1,

    @SerializedName("monitored")
    @JvmField var monitored: Boolean = true,

    @SerializedName("sendingPeriodMin")
    @JvmField var sendingPeriodMin: Int = 60
)
