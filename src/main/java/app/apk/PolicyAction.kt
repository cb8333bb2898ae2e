package app.apk

/**
 * Actions the policies screen asks PoliciesManager.performAction to run.
 */
enum class PolicyAction {
    ENABLE_ADMIN, ENABLE_KNOX, ENABLE_MDM, DISABLE_MDM, UPDATE_MDM
}
