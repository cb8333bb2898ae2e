/*
 * Turns the launcher-hiding restriction on or off in one call, then records the outcome under the
 * restriction name. It toggles an optional component of this package and the Knox admin-removable
 * flag. The component is touched only when a class suffix is stored in MdmPrefs, while the admin
 * step runs every time.
 */
package restriction

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import app.apk.MdmPrefs
import org.slf4j.LoggerFactory

/**
 * Отключает удалаение и скрывает компонент с лаунчером
 */
class LauncherHidingRestriction(context: Context) : BooleanRestriction(context) {
    override val name: String = "OwnAppRestriction"
    /**
     * Always reported as enabled, whatever the policy config holds.
     */
    override val isEnabled: Boolean = true

    private val pm: PackageManager = context.packageManager
    private val packageName = context.packageName
    private val storage = MdmPrefs.getInstance(context)

    override fun applyRestriction(enabled: Boolean): Boolean {
        val componentSuffix = storage.prefs.getString("HideLauncherComponent", null) ?: null
        if (componentSuffix != null) {
            // The stored suffix is appended to the package name, so package a.b with suffix .Main
            // gives the class a.b.Main.
            val fullClassName = packageName + componentSuffix
            val componentName = ComponentName(packageName, fullClassName)
            pm.setComponentEnabledSetting(componentName, if (enabled) PackageManager.COMPONENT_ENABLED_STATE_DISABLED else PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
            logger.debug("Component: $fullClassName is visible: ${!enabled}")
        }

        val removeMode = !enabled //Админ можно удалить когда ограничение выключено
        val status = enterpriseManager?.setAdminRemovable(removeMode) ?: false
        if (!status)
            logger.error("Failed to set admin removable mode to: $removeMode")
        else
            logger.debug("Admin removing ${if (enabled) "disabled" else "enabled"}")
        // The saved flag is true when the admin result matches the request: enabled=true with
        // success saves true, and enabled=false with failure also saves true.
        saveState(status == enabled)
        return status
    }

    companion object {
        private val logger = LoggerFactory.getLogger(LauncherHidingRestriction::class.java)
    }
}
