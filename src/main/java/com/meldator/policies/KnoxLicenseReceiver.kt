/*
 * Turns license-activation broadcasts of two kinds, the KNOX_LICENSE_STATUS and LICENSE_STATUS
 * actions, into a toast and a policy event. onReceive reads the action's error code, which is -1
 * when the extra is missing. Zero goes through onLicenseChange, which picks the activation or
 * deactivation text. Any other code goes through a per-kind table that maps known codes to string
 * resources. Either path then asks KnoxLicenseManager whether permissions are in place and emits
 * KNOX_ENABLED or KNOX_DISABLED to PoliciesManager, so the event follows the checked state rather
 * than the broadcast's code.
 */
package com.meldator.policies

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.annotation.Keep
import app.apk.KnoxLicenseManager
import app.apk.PoliciesManager
import app.apk.PolicyState
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R

@Keep
class KnoxLicenseReceiver : BroadcastReceiver() {
    /**
     * Maps a KNOX_LICENSE_STATUS error code to a localized message. An unlisted code is formatted
     * into err_kpe_code_unknown along with the KNOX_LICENSE_STATUS string extra, which may be
     * null. For example, code -1, the value used when the code extra is missing, falls into that
     * branch.
     */
    private fun getKPEErrorMessage(context: Context, intent: Intent, code: Int): String {
        // коды ошибок лицензии Knox
        return when (code) {
            101 ->
                context.resources.getString(R.string.err_kpe_null_params)
            502 ->
                context.resources.getString(R.string.err_kpe_network_general)
            501 ->
                context.resources.getString(R.string.err_kpe_network_disconnected)
            401 ->
                context.resources.getString(R.string.err_kpe_internal_server)
            301 ->
                context.resources.getString(R.string.err_kpe_internal)
            601 ->
                context.resources.getString(R.string.err_kpe_user_disagrees_license_agreement)
            203 ->
                context.resources.getString(R.string.err_kpe_licence_terminated)
            204 ->
                context.resources.getString(R.string.err_kpe_invalid_package_name)
            205 ->
                context.resources.getString(R.string.err_kpe_not_current_date)
            700 ->
                context.resources.getString(R.string.err_kpe_license_deactivated)
            701 ->
                context.resources.getString(R.string.err_kpe_license_expired)
            702 ->
                context.resources.getString(R.string.err_kpe_license_quantity_exhausted)
            703 ->
                context.resources.getString(R.string.err_kpe_license_activation_not_found)
            704 ->
                context.resources.getString(
                    R.string.err_kpe_license_quantity_exhausted_on_auto_release
                )
            201 ->
                context.resources.getString(R.string.err_kpe_licence_invalid_license)
            102 ->
                context.resources.getString(R.string.err_kpe_unknown)
            else -> {
                val deviceState = intent
                    .getStringExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS")
                context.resources.getString(
                    R.string.err_kpe_code_unknown,
                    code.toString(),
                    deviceState
                )
            }
        }
    }

    /**
     * Uses the same scheme for LICENSE_STATUS codes. Its table lists 206 and 207 but not 700 to
     * 704, so those codes fall through to err_elm_code_unknown together with the LICENSE_STATUS
     * extra.
     */
    private fun getELMErrorMessage(context: Context, intent: Intent, code: Int): String {
        LOG.debug("getELMErrorMessage = $code")
        // коды ошибок Enterprise License Manager
        return when (code) {
            101 ->
                context.resources.getString(R.string.err_elm_null_params)
            502 ->
                context.resources.getString(R.string.err_elm_network_general)
            501 ->
                context.resources.getString(R.string.err_elm_network_disconnected)
            401 ->
                context.resources.getString(R.string.err_elm_internal_server)
            301 ->
                context.resources.getString(R.string.err_elm_internal)
            601 ->
                context.resources.getString(R.string.err_elm_user_disagrees_license_agreement)
            203 ->
                context.resources.getString(R.string.err_elm_licence_terminated)
            204 ->
                context.resources.getString(R.string.err_elm_invalid_package_name)
            205 ->
                context.resources.getString(R.string.err_elm_not_current_date)
            206 ->
                context.resources.getString(R.string.err_elm_sig_mismatch)
            207 ->
                context.resources.getString(R.string.err_elm_ver_code_mismatch)
            201 ->
                context.resources.getString(R.string.err_elm_licence_invalid_license)
            102 ->
                context.resources.getString(R.string.err_elm_unknown)
            else -> {
                val deviceState = intent
                    .getStringExtra("com.samsung.android.knox.intent.extra.LICENSE_STATUS")
                context.resources.getString(
                    R.string.err_elm_code_unknown,
                    code.toString(),
                    deviceState
                )
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Actions other than the two license actions are ignored; only a missing action shows a
        // toast.
        when (intent.action) {
            "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS" -> {
                val licenseErrorCode = intent
                    .getIntExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", -1)
                LOG.debug("1:EXTRA_LICENSE_ERROR_CODE = $licenseErrorCode")

                // Zero means success, but the text shown still depends on the permission check in
                // onLicenseChange, so a success broadcast with permissions absent shows the
                // deactivation text.
                if (licenseErrorCode == 0) {
                    onLicenseChange(
                        context,
                        R.string.kpe_activated_succesfully,
                        R.string.kpe_deactivated_succesfully
                    )
                } else {
                    onLicenseChangeError(context, getKPEErrorMessage(context, intent, licenseErrorCode))
                }
            }
            "com.samsung.android.knox.intent.action.LICENSE_STATUS" -> {
                val licenseErrorCode = intent
                    .getIntExtra("com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE", -1)
                LOG.debug("2:EXTRA_LICENSE_ERROR_CODE = $licenseErrorCode")

                if (licenseErrorCode == 0) {
                    // The LICENSE_STATUS success path uses its own activation text but shares the
                    // KPE deactivation text.
                    onLicenseChange(
                        context,
                        R.string.elm_action_successful,
                        R.string.kpe_deactivated_succesfully
                    )
                } else {
                    onLicenseChangeError(context, getELMErrorMessage(context, intent, licenseErrorCode))
                }
            }
            null -> {
                showToast(context, R.string.no_intent_action)
            }
        }

        // только получение экземпляра менеджера
        with(KnoxLicenseManager.getInstance(context)) {

        }
    }

    /**
     * Both texts are resource ids. The one shown and the event emitted follow the same
     * checkKnoxPermissions result; for example, false gives inactiveResourceId and KNOX_DISABLED.
     */
    private fun onLicenseChange(
        context: Context,
        activeResourceId: Int,
        inactiveResourceId: Int
    ) {
        val knoxIsActivated = KnoxLicenseManager.getInstance(context).checkKnoxPermissions()
        LOG.debug("knoxIsActivated = $knoxIsActivated")
        showToast(context, if (knoxIsActivated) activeResourceId else inactiveResourceId)
        PoliciesManager.getInstance(context).emitEvent(
            event = if (knoxIsActivated) {
                PolicyState.KNOX_ENABLED
            } else {
                PolicyState.KNOX_DISABLED
            }
        )
    }

    /**
     * Shows the error text unchanged but still emits the event from the current permission check,
     * so an error broadcast can emit KNOX_ENABLED when permissions are already present.
     */
    private fun onLicenseChangeError(
        context: Context,
        text: String
    ) {
        val knoxIsActivated = KnoxLicenseManager.getInstance(context).checkKnoxPermissions()
        LOG.debug("knoxIsActivated = $knoxIsActivated")
        showToast(context, text)
        PoliciesManager.getInstance(context).emitEvent(
            event = if (knoxIsActivated) {
                PolicyState.KNOX_ENABLED
            } else {
                PolicyState.KNOX_DISABLED
            }
        )
    }

    /**
     * Resolves the resource id to text and passes it to the text overload, so every toast is also
     * logged.
     */
    private fun showToast(context: Context, resourceId: Int) {
        showToast(
            context,
            context.resources.getString(resourceId)

        )
    }

    private fun showToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        LOG.debug("Toast: $text")
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(KnoxLicenseReceiver::class.java)
        private const val DEFAULT_ERROR_CODE = -1
    }
}
