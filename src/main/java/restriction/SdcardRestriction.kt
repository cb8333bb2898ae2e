/*
 * Enables or disables the device SD card through the Knox restriction policy and records whether
 * the requested state was reached.
 */
package restriction

import android.content.Context
import org.slf4j.LoggerFactory

/**
 * Отключает использование флеш-карты устройства (SD Card)
 */
internal class SdcardRestriction(context: Context) : BooleanRestriction(context) {
    override val name: String = "SdcardRestriction"
    override fun applyRestriction(enabled: Boolean): Boolean {
        return try {
            // The SD card state is the inverse of the restriction, so enabling the restriction
            // passes false. A null policy counts as failure.
            val status = restrictionPolicy?.setSdCardState(!enabled) ?: false

            if (!status)
                logger.error("Failed to set SD card restriction mode: $enabled")
            else
                logger.debug("SD card ${if (enabled) "disabled" else "enabled"}")
            saveState(status == enabled)
            status
        } catch (ex: Exception) {
            logger.error("Failed to change SD card restriction", ex)
            false
        }
    }


    companion object {
        private val logger = LoggerFactory.getLogger(SdcardRestriction::class.java)
    }
}
