/*
 * Lists result codes, each with a numeric code and optional string resources for a message and a
 * longer description, and makes them Parcelable so they can be written into a Parcel. The leading
 * digits group the codes: 11xxx success, 12xxx info and warning, 33xxx and 66xxx errors, and 77xxx
 * further errors including the DST check range. Only the enum ordinal crosses a parcel, so the
 * writing and reading sides rely on the same constant order.
 */
package app.connection;

import android.os.Parcel;
import android.os.Parcelable;

import ru.meldator.vipnetandroidclient.R;

public enum ResultCode implements Parcelable {

    // -------------------------[ Success ]-------------------------

    SUCCESS(11001),

    // -------------------------[ Info ]----------------------------

    MFTP_UPGRADE_START(12001),

    /**
     * Of the 12xxx codes, only this one and THREAD_INTERRUPTED carry a message; MFTP_UPGRADE_START
     * and UPGRADE_DONE keep messageRes at -1.
     */
    IPLIR_NO_UPDATES(12002, R.string.updates_result_iplir_no_updates),

    // -------------------------[ Warning ]-------------------------

    // Updates were successfully installed.
    UPGRADE_DONE(12004),

    THREAD_INTERRUPTED(12005, R.string.result_thread_interrupted),

    // -------------------------[ Error ]---------------------------

    INCORRECT_PASSWORD(33001, R.string.result_incorrect_password),

    FATAL_ERROR(66001, R.string.result_fatal_error),

    // Generic code for vpnbuild error
    VPNBUILD_IPLIRCONF_IO_ERROR(66071, R.string.result_buildvpn_iplirconf_ioerror),

    // When revoking previously acquired VPN permissions
    VPNBUILD_REVOKE_VPN_PERMISSIONS(66072),

    /**
     * BEGIN_ERROR and END_ERROR carry no resources. Their codes, 77000 and 77999, lie below and
     * above every other 77xxx code in this enum.
     */
    BEGIN_ERROR(77000),
    STATUS_ERROR(77001, R.string.result_status_error),
    EXE_ERROR(77002, R.string.result_exe_error),
    CONFIG_ERROR(77003, R.string.result_config_error),
    NEW_DST_REQUIRED_ERROR(77005, R.string.result_new_dst_required_error),
    INTERRUPTED_ERROR(77006, R.string.result_interrupted_error),

    IPLIRCONF_SYSTEM_ERROR(77007, R.string.result_iplirconf_error),
    KEYS_FILE_ERROR(77008, R.string.result_keys_file_error),
    SYSTEM_ERROR(77009, R.string.result_system_error),
    IPLIRCONF_CORRUPTED_ERROR(77010, R.string.result_iplirconf_corrupted_error),    //Некорректный конфиг iplir.conf
    TUNNEL_PROTECT_ERROR(77011, R.string.result_tunnel_protect_error),
    INCORRECT_PASSWORD_OR_KEY_FILE_ERROR(77012, R.string.result_incorrect_password_or_key_file_error),
    UPGRADE_ERROR(77013, R.string.updates_result_upgrade_error),
    MFTPD_ERROR(77014, R.string.updates_result_mftpd_error),

    EC_UNABLE_DAT_LIC_INFO_ERROR(77015, R.string.license_check_error_unable_dat_lic_info),
    EC_PRODUCT_WAS_NOT_PROP_INS_ERROR(77017, R.string.license_check_error_product_was_not_prop_ins),
    EC_LIC_KEY_IS_CORRUPTED_ERROR(77018, R.string.license_check_error_lic_key_is_corrupted),
    EC_YOUR_LIC_HAS_EXPIRED_ERROR(77019, R.string.license_check_error_your_lic_has_expired),
    EC_DONT_HAVE_LIC_FOR_THIS_NET_ERROR(77020, R.string.license_check_error_dont_have_lic_for_this_net),
    EC_YOUR_ST_IS_NOT_REG_TO_RUN_THIS_PR_ERROR(77021, R.string.license_check_error_your_st_is_not_reg_to_run_this_pr),
    EC_YOUR_LIC_DOES_NOT_ALLOW_SOFT_VER_ERROR(77022, R.string.license_check_error_your_lic_does_not_allow_soft_ver),

    UNMERGE_ERROR(77023, R.string.result_unmerge_error),
    INTEGRITY_CHECK_FAILED_ERROR(77024, R.string.integrity_check_error),

    /**
     * These two reuse the EXE_ERROR message, so the user sees the same text for all three; only
     * the numeric code tells them apart.
     */
    PASSWORD_NOT_ENTERED_OR_SIGSEGV(77025, R.string.result_exe_error),
    FILE_WRITE_ERROR_OR_SIGABRT(77026, R.string.result_exe_error),

    // Codes from 77027 on are DST check errors
    CHECK_DST_LICENCE_EXPIRED_ERROR(
            77027,
            R.string.check_dst_licence_expired_error,
            R.string.check_dst_licence_expired_description),
    /**
     * Like the constant above, each code from 77027 through 77043 is built with the three-argument
     * constructor. These are the only constants whose descriptionRes is not -1.
     */
    CHECK_DST_MOBILE_TASK_NOT_FOUND_ERROR(
            77028,
            R.string.check_dst_mobile_task_not_found_error,
            R.string.check_dst_mobile_task_not_found_description),
    CHECK_DST_UNMERGE_ERROR(
            77029,
            R.string.check_dst_unmerge_error,
            R.string.check_dst_unmerge_description),
    CHECK_DST_MALFORMED_DST_ERROR(
            77030,
            R.string.check_dst_malformed_dst_error,
            R.string.check_dst_malformed_dst_description),
    CHECK_DST_TOO_MANY_WS_ERROR(
            77031,
            R.string.check_dst_too_many_ws_error,
            R.string.check_dst_too_many_ws_description),
    CHECK_DST_TOO_MANY_TUNNELS_ERROR(
            77032,
            R.string.check_dst_too_many_tunnels_error,
            R.string.check_dst_too_many_tunnels_description),
    CHECK_DST_WRONG_PASSWORD_ERROR(
            77033,
            R.string.check_dst_wrong_password_error,
            R.string.check_dst_wrong_password_desription),
    CHECK_DST_WRONG_PARAMS_ERROR(
            77034,
            R.string.check_dst_wrong_params_error,
            R.string.check_dst_wrong_params_description),
    CHECK_DST_TOO_BIG_ERROR(
            77035,
            R.string.check_dst_too_big_error,
            R.string.check_dst_too_big_description),
    CHECK_DST_NO_ACCESS_IP_ERROR(
            77036,
            R.string.check_dst_no_access_ip_error,
            R.string.check_dst_no_access_ip_description),
    CANNOT_READ_DNS_TXT_ERROR(
            77037,
            R.string.check_dst_cannot_read_dns_txt_error,
            R.string.check_dst_cannot_read_dns_txt_description),
    DNS_NO_SERVER_FOUND_ERROR(
            77038,
            R.string.check_dst_dns_no_server_found_error,
            R.string.check_dst_dns_no_server_found_description),
    DNS_TOO_MANY_SERVERS_ERROR(
            77039,
            R.string.check_dst_dns_too_many_servers_error,
            R.string.check_dst_dns_too_many_servers_description),
    DNS_ZONE_NOT_FOUND_ERROR(
            77040,
            R.string.check_dst_dns_zone_not_found_error,
            R.string.check_dst_dns_zone_not_found_description),
    DNS_TOO_MANY_ZONES_ERROR(
            77041,
            R.string.check_dst_dns_too_many_zones_error,
            R.string.check_dst_dns_too_many_zones_description),
    NON_MAX_PRIVILEGES_FOR_ROC_ERROR(
            77042,
            R.string.check_dst_non_max_privileges_error,
            R.string.check_dst_non_max_privileges_description),
    INVALID_CUSTOM_YAML(
            77043,
            R.string.check_dst_invalid_custom_yaml_error,
            R.string.check_dst_invalid_custom_yaml_description),

    END_ERROR(77999);

    /**
     * The parceling methods below do not use this numeric code; they send the ordinal instead.
     */
    public int code;
    /**
     * Stays -1 when the constant was built with the one-argument constructor, as for SUCCESS or
     * BEGIN_ERROR.
     */
    public int messageRes = -1;
    /**
     * Stays -1 unless the three-argument constructor was used, so FATAL_ERROR, for example, has a
     * message but no description.
     */
    public int descriptionRes = -1;

    ResultCode(int code, int messageRes, int descriptionRes) {
        this.code = code;
        this.messageRes = messageRes;
        this.descriptionRes = descriptionRes;
    }

    ResultCode(int code, int messageRes) {
        this.code = code;
        this.messageRes = messageRes;
    }

    ResultCode(int code) {
        this.code = code;
    }

    @Override
    public final int describeContents() {
        // Reports no special contents, because only a plain int is written.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Writes only the ordinal. For example, SUCCESS is written as 0 and MFTP_UPGRADE_START as
        // 1, not as 11001 or 12001.
        out.writeInt(ordinal());
    }

    public static final Parcelable.Creator<ResultCode> CREATOR = new Parcelable.Creator() {
        public ResultCode createFromParcel(Parcel in) {
            // Indexes values() by the int it reads, so the parcel must come from writeToParcel
            // with the same constant order. An int outside 0 to values().length - 1 throws
            // ArrayIndexOutOfBoundsException.
            return ResultCode.values()[in.readInt()];
        }

        // Returns an array of the requested size filled with nulls, for reading typed arrays.
        public ResultCode[] newArray(int size) {
            return new ResultCode[size];
        }
    };

}
