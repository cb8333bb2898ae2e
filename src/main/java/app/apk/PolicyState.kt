/*
 * Events for PoliciesManager.emitEvent: enabled/disabled pairs for admin, Knox, MDM.
 */
package app.apk

enum class PolicyState {
    ADMIN_ENABLED,
    ADMIN_DISABLED,

    KNOX_ENABLED,
    KNOX_DISABLED,

    MDM_ENABLED,
    MDM_DISABLED,
    UNDEFINED;
}
