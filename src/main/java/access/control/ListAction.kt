/*
 * Enumerates four list actions, each paired with a fixed camel-case string value.
 */
package access.control

enum class ListAction(val value : String) {
    ADDITION_BLACKLIST("additionBlacklist"),
    ADDITION_WHITELIST("additionWhitelist"),
    REMOVAL_BLACKLIST("removalBlacklist"),
    REMOVAL_WHITELIST("removalWhitelist")
}
