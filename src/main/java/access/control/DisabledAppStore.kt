/*
 * Declares a storage contract over DisabledApp lists: replaceAll, clear and getAll.
 */
package access.control

interface DisabledAppStore {
    fun replaceAll(list: List<DisabledApp>)
    fun clear()
    fun getAll(): List<DisabledApp>
}
