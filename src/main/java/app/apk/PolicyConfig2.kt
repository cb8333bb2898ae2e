/*
 * Reads an untyped map: a key under its Configuration sub-map, or the Serial list's strings, empty
 * if absent.
 */
package app.apk

class PolicyConfig2(
    val config: MutableMap<*, *> = HashMap<Any, Any>(),
    var result: Int = 2
) {
    fun getConfigValue(propertyKey: String): Any? {
        return (config["Configuration"] as? MutableMap<*, *>)?.get(propertyKey)
    }

    fun getSerials(): List<String> {
        val value = config["Serial"]
        return (value as? List<*> ?: listOf<String>()).filterIsInstance<String>()
    }
}
