/*
 * Describes a node's identity, device, platform and timing, plus its key-dictionary update
 * details, as a Gson object whose JSON names come from the serialized names. The full constructor
 * fills each field from its arguments and stamps the local time. It also turns an empty update id
 * or an epoch update time into null, so these read as null rather than as empty or epoch values.
 * toString lists the fields in a fixed order through a shared field appender.
 */
package app.database

import app.crypto.util.CommonUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

class NodeParams {
    @Expose
    @SerializedName("node_name")
    @JvmField var nodeName: String? = ""

    @Expose
    @SerializedName("platform")
    @JvmField var platform: String? = ""

    @Expose
    @SerializedName("os_version")
    @JvmField var osVersion: String? = ""

    @Expose
    @SerializedName("device")
    @JvmField var device: String? = ""

    @Expose
    @SerializedName("device_id")
    @JvmField var deviceId: String? = ""

    /**
     * Defaults to the epoch, not the current time, until it is set.
     */
    @Expose
    @SerializedName("dst_create_datetime")
    @JvmField var dstCreateTime: Date = Date(0L)

    /**
     * Defaults to the moment this object was created.
     */
    @Expose
    @SerializedName("local_time")
    @JvmField var localTime: Date = Date()

    @Expose
    @SerializedName("node_applications")
    @JvmField var nodeApplications: String = ""

    @Expose
    @SerializedName("active_coordinator")
    @JvmField var activeCoordinator: String? = ""

    /**
     * Null by default, unlike most text fields above, which start as empty strings.
     */
    @Expose
    @SerializedName("node_id")
    @JvmField var nodeId: String? = null

    @Expose
    @SerializedName("keys_dictionaries_mftp_update_id")
    @JvmField var mftpUpdateId: String? = null

    @Expose
    @SerializedName("keys_dictionaries_mftp_update_datetime")
    @JvmField var mftpUpdateTime: Date? = null

    constructor()

    constructor(
            nodeId: String,
            nodeName: String,
            dstCreateTime: Date,
            device: String?,
            deviceId: String?,
            platform: String?,
            osVersion: String?,
            mftpUpdateTime: Date,
            mftpUpdateId: String?,
            nodeApplications: String,
            activeCoordinator: String) {
        this.nodeId = nodeId
        this.nodeName = nodeName
        this.dstCreateTime = dstCreateTime
        this.device = device
        this.deviceId = deviceId
        this.platform = platform
        this.osVersion = osVersion
        // Local time is taken at construction, not passed in, so it marks when these params were
        // assembled.
        this.localTime = Date()
        // An empty id is stored as null; any other value, including null, is kept as given.
        this.mftpUpdateId = if ("" == mftpUpdateId) null else mftpUpdateId
        // For example, Date(0) has time 0, so the update time becomes null; any other instant is
        // kept.
        this.mftpUpdateTime = if (0L == mftpUpdateTime.getTime()) null else mftpUpdateTime
        this.nodeApplications = nodeApplications
        this.activeCoordinator = activeCoordinator
    }

    override fun toString(): String {
        val builder = StringBuilder()

        CommonUtils.appendField(builder, "node_id", nodeId)
        CommonUtils.appendField(builder, "node_name", nodeName)
        // Only the creation time is formatted through IsoDates here; the update time and local
        // time reach the appender as Date objects.
        CommonUtils.appendField(builder, "dst_create_datetime", IsoDates.formatIso(dstCreateTime))
        CommonUtils.appendField(builder, "active_coordinator", activeCoordinator)
        CommonUtils.appendField(builder, "device", device)
        CommonUtils.appendField(builder, "device_id", deviceId)
        CommonUtils.appendField(builder, "platform", platform)
        CommonUtils.appendField(builder, "os_version", osVersion)
        CommonUtils.appendField(builder, "keys_dictionaries_mftp_update_id", mftpUpdateId)
        CommonUtils.appendField(builder, "keys_dictionaries_mftp_update_datetime", mftpUpdateTime)
        CommonUtils.appendField(builder, "node_applications", nodeApplications)
        CommonUtils.appendField(builder, "local_time", localTime)

        return builder.toString()
    }
}
