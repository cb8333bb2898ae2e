/*
 * Mutable record of uid, type and account strings plus a ListAction defaulting to
 * ADDITION_BLACKLIST.
 */
package access.control

data class UserAccount(
    @JvmField var uid: Int = 0,
    @JvmField var type: String = "",
    @JvmField var account: String = "",
    @JvmField var action: ListAction = ListAction.ADDITION_BLACKLIST,
)
