package access.control

/**
 * The action is ADDITION_BLACKLIST unless another one is given.
 */
data class UserAccount(
    var uid: Int = 0,
    var type: String = "",
    var account: String = "",
    var action: ListAction = ListAction.ADDITION_BLACKLIST,
)
