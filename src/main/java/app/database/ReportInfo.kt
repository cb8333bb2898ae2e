/*
 * A timestamped report of a given kind and version, with an optional license date and the node's
 * params, exposed to Gson under short names. The copy constructor copies every exposed field but
 * not reportId, which stays 0. It shares the same params and Date objects instead of cloning them.
 */
package app.database

import app.crypto.util.CommonUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

class ReportInfo {

    /**
     * Not exposed, so Gson leaves it out when it is set to use only exposed fields.
     */
    @JvmField var reportId: Int = 0

    @Expose
    @SerializedName("time")
    @JvmField var timestamp: Date = Date()

    @Expose
    @SerializedName("kind")
    @JvmField var kind: String = ""

    /**
     * Stays "0.0.0" until a constructor or caller sets a version.
     */
    @Expose
    @SerializedName("version")
    @JvmField var version: String = "0.0.0"

    @Expose
    @SerializedName("params")
    @JvmField var params: NodeParams = NodeParams()

    @Expose
    @SerializedName("license")
    @JvmField var license: Date? = null

    constructor()

    constructor(timestamp: Date, kind: String, version: String, license: Date?, params: NodeParams) {
        this.timestamp = timestamp
        this.kind = kind
        this.version = version
        this.license = license
        this.params = params
    }

    constructor(from: ReportInfo) {
        timestamp = from.timestamp
        kind = from.kind
        version = from.version
        license = from.license
        // Same params instance as the source, so changes to it show in both reports.
        params = from.params
    }

    override fun toString(): String {
        val builder = StringBuilder()
        CommonUtils.appendField(builder, "time", IsoDates.formatIso(timestamp))
        CommonUtils.appendField(builder, "kind", kind)
        CommonUtils.appendField(builder, "version", version)
        // A null license is passed on as null rather than formatted.
        CommonUtils.appendField(builder, "license", license?.let { IsoDates.formatIso(it) })
        CommonUtils.appendField(builder, "params", params.toString())
        return builder.toString()
    }
}
