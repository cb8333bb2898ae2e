/*
 * Lists three filter modes, each paired with a fixed string value.
 */
package app.connection

enum class FilterMode(@JvmField val value: String) {
    ALL("all"),
    ALLOW_LIST("allowList"),
    BLOCK_LIST("blockList")
}
