/*
 * Immutable result of a destination check, made from a result bitmask, a node name and id,
 * creation and licence expiry times and a privilege value. The ResultFlag table maps each bit to a
 * ResultCode. getResults walks that table to turn the stored mask into an array of codes, while
 * the other getters return the stored fields unchanged.
 */
package ru.meldator.vipnetandroid.core;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Date;

import app.connection.ResultCode;

@Keep
public class CheckDstInfo {

    /**
     * CheckDstOk uses 0 and stands for an empty mask. Every other constant owns one distinct
     * power-of-two bit, so several failures can be combined into one int.
     */
    public enum ResultFlag {
        CheckDstOk(0, ResultCode.SUCCESS),
        CheckDstLicenceExpired(1, ResultCode.CHECK_DST_LICENCE_EXPIRED_ERROR),
        CheckDstMobileTaskNotFound(2, ResultCode.CHECK_DST_MOBILE_TASK_NOT_FOUND_ERROR),
        CheckDstUnmergeError(4, ResultCode.CHECK_DST_UNMERGE_ERROR),
        CheckDstMalformedDst(8, ResultCode.CHECK_DST_MALFORMED_DST_ERROR),
        CheckDstTooManyWs(16, ResultCode.CHECK_DST_TOO_MANY_WS_ERROR),
        CheckDstTooManyTunnels(32, ResultCode.CHECK_DST_TOO_MANY_TUNNELS_ERROR),
        CheckDstWrongPassword(64, ResultCode.CHECK_DST_WRONG_PASSWORD_ERROR),
        CheckDstWrongParams(128, ResultCode.CHECK_DST_WRONG_PARAMS_ERROR),
        CheckDstTooBig(256, ResultCode.CHECK_DST_TOO_BIG_ERROR),
        CheckDstNoAccessIp(512, ResultCode.CHECK_DST_NO_ACCESS_IP_ERROR),
        CannotReadDnsTxt(1024, ResultCode.CANNOT_READ_DNS_TXT_ERROR),
        DnsNoServerFound(2048, ResultCode.DNS_NO_SERVER_FOUND_ERROR),
        DnsTooManyServers(4096, ResultCode.DNS_TOO_MANY_SERVERS_ERROR),
        DnsZoneNotFound(8192, ResultCode.DNS_ZONE_NOT_FOUND_ERROR),
        DnsTooManyZones(16384, ResultCode.DNS_TOO_MANY_ZONES_ERROR),
        NonMaxPrivilegesForRoc(32768, ResultCode.NON_MAX_PRIVILEGES_FOR_ROC_ERROR);

        public final int bit;
        public final ResultCode error;

        ResultFlag(int bit, ResultCode error) {
            this.bit = bit;
            this.error = error;
        }
    }

    public ResultCode[] getResults() {
        ArrayList<ResultCode> result = new ArrayList<>();
        for (ResultFlag resultFlag : ResultFlag.values()) {
            // The equality test is what lets CheckDstOk match, since masking with 0 is never
            // non-zero. A result of 0 yields only SUCCESS, while 6 yields the codes for bits 2 and
            // 4 in enum order, and set bits missing from the table are ignored.
            if (resultFlag.bit == this.result || (this.result & resultFlag.bit) != 0) {
                result.add(resultFlag.error);
            }
        }
        return result.toArray(new ResultCode[] {});
    }

    public int getResult() {
        return result;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodeId() {
        return nodeId;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public Date getLicenseExpiryTime() {
        return licenseExpiryTime;
    }

    public int getPrivilege() {
        return privilege;
    }

    public CheckDstInfo(int result, String nodeName, String nodeId, long creationTimeSec,
                        long licenseExpiryTimeSec, int privilege) {
        this.result = result;
        this.nodeName = nodeName;
        this.nodeId = nodeId;
        // Times arrive as seconds since the epoch and are scaled to the milliseconds Date expects;
        // the multiplication is done in long.
        this.creationTime = new Date(creationTimeSec * 1000);
        this.licenseExpiryTime = new Date(licenseExpiryTimeSec * 1000);
        this.privilege = privilege;
    }

    private final int result;
    private final String nodeName;
    private final String nodeId;
    private final Date creationTime;
    private final Date licenseExpiryTime;
    private final int privilege;

}
