/*
 * One health report row: check label, optional details and status label, all nullable.
 */
package app.monitor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HealthStatusEntry(
    @Expose
    @SerializedName("key")
    var key: String? = null,

    @Expose
    @SerializedName("details")
    var details: String? = null,

    @Expose
    @SerializedName("status")
    var status: String? = null
)
