/*
 * Names the stages of device admin, Knox licence and policy activation and deactivation.
 */
package app.apk

enum class ActivationState {

    INITIAL,
    ACTIVATING_DEVICE_ADMIN,
    DEVICE_ADMIN,
    ACTIVATING_KNOX_LICENSE,
    POLICIES_READY,
    ACTIVATING_POLICIES,
    POLICIES_ACTIVATED,
    DEACTIVATING_POLICIES,
    DEACTIVATING_KNOX_LICENSE
}
