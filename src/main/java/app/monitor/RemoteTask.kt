/*
 * Named task received in a sync response, empty by default.
 */
package app.monitor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RemoteTask(
    @Expose
    @SerializedName("task")
    var task: String = ""
)
