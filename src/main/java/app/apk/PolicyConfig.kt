/*
 * Loads a YAML policy configuration into a ConfigMap kept in the companion's config property.
 * applyConfig parses incoming text, requires entries, a non-zero Version and a valid signature for
 * its Configuration scope, then stores it as policy.yml in the app's files directory and reloads
 * config from that file. Parse failures are logged and give an empty ConfigMap instead of an
 * exception.
 */
package app.apk

import android.content.Context
import java.io.File
import java.io.InputStream
import org.slf4j.LoggerFactory
import org.snakeyaml.engine.v2.api.Load
import org.snakeyaml.engine.v2.api.LoadSettings

class PolicyConfig {

    companion object updater {
        val logger = LoggerFactory.getLogger(PolicyConfig::class.java)

        var config: ConfigMap = ConfigMap()
            private set

        @JvmStatic
        fun getConfigFile(context: Context): File {
            return File(context.filesDir, "policy.yml")
        }

        /**
         * Returns 1 on success, 2 for no entries, 3 for a missing or zero Version, 4 for a failed
         * signature; the file and config change only on 1.
         */
        fun applyConfig(context: Context, text: String): Int {
            val file = getConfigFile(context)

            val config = loadFromString(text)

            if(config.values.entries.isEmpty()){
                logger.error("Cannot parse new config")
                return 2
            }

            if(config.getVersion() == 0){
                logger.error("Cannot parse new config, bad version")
                return 3
            }

            if(!SignatureVerifier.verifyScopedSignature(
                    context,
                    text,
                    config.getConfigurationInfo().scope
                )){
                logger.error("Signature check failed")
                return 4
            }

            logger.debug("New config contains ${config.values.entries.size}, applying...")
            file.delete()
            file.writeText(text)
            reloadConfig(context)

            return 1
        }

        /**
         * Reads policy.yml from disk, so opening a missing file throws; use closes the stream.
         */
        fun reloadConfig(context: Context) {
            getConfigFile(context).inputStream().use {
                config = PolicyConfig().loadFromStream(it)
            }
        }

        fun getConfigurationInfo(): ConfigurationInfo {
            return config.getConfigurationInfo()
        }

        private fun loadFromString(text: String): ConfigMap {
            try {
                val settings = LoadSettings.builder().build()
                val load = Load(settings)

                // A top level that is not a mapping, such as a YAML list, fails this cast and ends
                // as an empty ConfigMap, which applyConfig reports as 2.
                val data = load.loadFromString(text) as Map<*, *>
                return ConfigMap(data)

            } catch (e: Exception) {
                logger.error("Config parsing error", e)
            }
            return ConfigMap()
        }


    }

    fun loadFromStream(inputStream: InputStream): ConfigMap {
        try {
            val settings = LoadSettings.builder().build()
            val load = Load(settings)

            val data = load.loadFromInputStream(inputStream) as Map<*, *>
            return ConfigMap(data)

        } catch (e: Exception) {
            logger.error("Config parsing error", e)
        }
        return ConfigMap()
    }

    class ConfigMap(val values: Map<*, *> = HashMap<Any, Any>()) {

        /** The value under [key] of the mapping [parent], as getValue. */
        operator fun get(parent: String, key: String): Any? = getValue(parent, key)



        /**
         * Null when parent is absent or not a nested mapping; for Configuration with id a,
         * getValue("Configuration", "id") gives a.
         */
        fun getValue(parent: String, key: String): Any? {
            val data = if (values[parent] is Map<*, *>) values[parent] as Map<*, *> else null ?: return null

            return data[key]
        }

        /**
         * Missing or non-string fields fall back to an empty id and the scope Default.
         */
        fun getConfigurationInfo(): ConfigurationInfo {
            val configId = getValue("Configuration", "id") as? String ?: ""
            val scope = getValue("Configuration", "scope") as? String ?: "Default"

            return ConfigurationInfo(configId, scope)
        }

        /**
         * An absent or non-Int Version gives 0, which applyConfig rejects.
         */
        fun getVersion(): Int {
            return values["Version"] as? Int ?: 0
        }



    }

    /**
     * Equality and hashCode both use configId and scope.
     */
    class ConfigurationInfo(val configId: String, val scope: String) {
        override fun toString(): String {
            return "ConfigurationInfo(id=$configId, scope=$scope)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ConfigurationInfo) return false
            if (configId != other.configId) return false
            if (scope != other.scope) return false

            return true
        }

        override fun hashCode(): Int {
            var result = configId.hashCode()
            result = 31 * result + scope.hashCode()
            return result
        }
    }

}
