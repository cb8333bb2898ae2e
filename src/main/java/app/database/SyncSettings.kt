package app.database

import com.google.gson.annotations.SerializedName

data class SyncSettings(
    val uid: Int = 1,

    @SerializedName("monitored")
    var monitored: Boolean = true,

    @SerializedName("sendingPeriodMin")
    var sendingPeriodMin: Int = 60
)
