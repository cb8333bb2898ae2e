/*
 * Declares replaceAll and a getAll returning a nullable mutable list of WhitelistApp.
 */
package access.control

interface WhitelistAppStore {
    fun replaceAll(list: List<WhitelistApp>)
    fun getAll(): MutableList<WhitelistApp>?

}
