/*
 * Serializable contract with a raw item list and a typed lookup that takes a configuration and an
 * EnabledCheck class.
 */
package app.filter

import org.acra.config.CoreConfiguration as CoreConfig
import java.io.Serializable

interface ItemQuery : Serializable {
    fun listItems(): List<*>?
    fun <T : EnabledCheck?> findAllOfType(config: CoreConfig, clazz: Class<T>?): List<T>?
}
