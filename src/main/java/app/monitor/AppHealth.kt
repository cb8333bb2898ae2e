/*
 * Health snapshot stamped with its creation time.
 */
package app.monitor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

data class AppHealth(
    @Expose
    @SerializedName("time")
    var time: Date = Date(),

    @Expose
    @SerializedName("statuses")
    var statuses: List<HealthStatusEntry> = HealthCheckType.values().asSequence().map {
            /**
             * Suppliers run when this default is built, giving one entry per check type in
             * declaration order; details stays null.
             */
            HealthStatusEntry(key = it.label, status = it.statusSupplier().label)
        }.toList()
)
