/*
 * Common base for Knox-backed restrictions: subclasses apply or revert a policy, read their
 * settings from PolicyConfig under their own name, and persist a boolean result in MdmPrefs keyed
 * by that name. The Knox manager and its application and restriction policies are fetched once at
 * construction and may be null.
 */
package restriction

import android.content.Context
import app.apk.MdmPrefs
import app.apk.PolicyConfig
import com.samsung.android.knox.EnterpriseDeviceManager
import org.slf4j.LoggerFactory

abstract class RestrictionBase(context: Context) {
    protected abstract val name: String
    abstract fun applyRestriction(): Boolean
    abstract fun revertRestriction(): Boolean

    /**
     * A missing or non-Boolean enabled entry counts as disabled.
     */
    open val isEnabled: Boolean get() = readConfig("enabled") as? Boolean ?: false

    private val storage = MdmPrefs.getInstance(context)

    protected var enterpriseManager = EnterpriseDeviceManager.getInstance(context)
    protected var applicationPolicy = enterpriseManager?.applicationPolicy
    protected var restrictionPolicy = enterpriseManager?.restrictionPolicy

    init {
        context.packageManager
    }

    protected fun readConfig(configName: String): Any? {
        return PolicyConfig.config[name, configName]
    }

    protected fun saveState(flag: Boolean) {
        logger.debug("$name saved state: $flag")
        storage.prefs.edit().putBoolean(name, flag).commit()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(RestrictionBase::class.java)
    }
}
