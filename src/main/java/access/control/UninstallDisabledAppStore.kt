/*
 * Declares replaceAll, clear and a nullable getAll over UninstallDisabledApp lists.
 */
package access.control

interface UninstallDisabledAppStore {
    fun replaceAll(list: List<UninstallDisabledApp>)
    fun clear()
    fun getAll(): List<UninstallDisabledApp>?
}
