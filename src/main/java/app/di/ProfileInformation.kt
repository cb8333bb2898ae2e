/*
 * Holds one profile as eleven nullable, mutable fields with no validation of their values. equals
 * and hashCode both cover all eleven fields, so two instances match only when every field is
 * equal, and toString prints them all.
 */
package app.di

import app.status.UserInfo
import ru.meldator.caltalio.dst.ap.PrivilegeLevel

import java.util.Date

class ProfileInformation {
    @JvmField var pointId: String? = null
    @JvmField var pointName: String? = null
    @JvmField var networkName: String? = null
    /**
     * Compared through Date.equals, so two distinct Date objects with the same instant count as
     * equal here.
     */
    @JvmField var lastUpdate: Date? = null
    @JvmField var licenseExpireAt: Date? = null
    @JvmField var networkNumber: String? = null
    /**
     * List equality is element-by-element and order-sensitive, so the same ids in another order
     * make two profiles unequal.
     */
    @JvmField var taskIds: List<String>? = null
    @JvmField var privilegeLevel: PrivilegeLevel? = null
    @JvmField var userInfo: UserInfo? = null

    @JvmField var userName: String? = null

    @JvmField var proxyId: String? = null

    /** Java readers of the two fields VpnEstablisher uses. */
    fun getPointId(): String? = pointId
    fun getNetworkName(): String? = networkName

    override fun toString(): String {
        return """ProfileInformation(pointId=$pointId, pointName=$pointName, networkName=$networkName, lastUpdate=$lastUpdate, licenseExpireAt=$licenseExpireAt, networkNumber=$networkNumber, taskIds=$taskIds, privilegeLevel=$privilegeLevel, userInfo=$userInfo, userName=$userName, proxyId=$proxyId)"""
    }

    /**
     * The class is final, so the is check admits only ProfileInformation itself. A null field
     * matches only another null in that field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileInformation) return false
        if (this.pointId != other.pointId) return false
        if (this.pointName != other.pointName) return false
        if (this.networkName != other.networkName) return false
        if (this.lastUpdate != other.lastUpdate) return false
        if (this.licenseExpireAt != other.licenseExpireAt) return false
        if (this.networkNumber != other.networkNumber) return false
        if (this.taskIds != other.taskIds) return false
        if (this.privilegeLevel != other.privilegeLevel) return false
        if (this.userInfo != other.userInfo) return false
        if (this.userName != other.userName) return false
        if (this.proxyId != other.proxyId) return false
        return true
    }

    /**
     * Folds each field's hash in declaration order with multiplier 31, with a null field adding 0.
     * For example, all fields null gives 0. Every field is mutable and hashed, so changing any one
     * changes the result.
     */
    override fun hashCode(): Int {
        var result = pointId?.hashCode() ?: 0
        result = 31 * result + (pointName?.hashCode() ?: 0)
        result = 31 * result + (networkName?.hashCode() ?: 0)
        result = 31 * result + (lastUpdate?.hashCode() ?: 0)
        result = 31 * result + (licenseExpireAt?.hashCode() ?: 0)
        result = 31 * result + (networkNumber?.hashCode() ?: 0)
        result = 31 * result + (taskIds?.hashCode() ?: 0)
        result = 31 * result + (privilegeLevel?.hashCode() ?: 0)
        result = 31 * result + (userInfo?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (proxyId?.hashCode() ?: 0)
        return result
    }

}
