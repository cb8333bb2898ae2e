/*
 * Declares bulk replace, clear, and a nullable lookup by account string and ListAction.
 */
package access.control

interface UserAccountStore {
    fun replaceAll(list: List<UserAccount>)
    fun findAccounts(account: String, action: ListAction): List<UserAccount>?
    fun clear()
}
