/*
 * Sync reply saying whether the device is monitored, which tasks to run, and a sending period.
 */
package app.monitor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SyncResponse(
    @Expose
    @SerializedName("monitored")
    var monitored: Boolean = true,

    @Expose
    @SerializedName("tasks")
    var tasks: MutableList<RemoteTask> = arrayListOf(),

    @Expose
    @SerializedName("sendingPeriod")
    var sendingPeriod: Int = 60
)
