package callbacks

import io.reactivex.functions.Action
import java.io.File
import ru.meldator.vipnetandroidclient.services.UpgradeSoftService

/**
 * Runs a few seconds after a new "*.version" file appeared: tells the upgrade service to show the
 * available upgrades.
 */
class UpgradeFileCallback(val service: UpgradeSoftService, val file: File) : Action {
    override fun run() {
        UpgradeSoftService.logger.debug("Upgrade version file appeared in {}", file)
        UpgradeSoftService.startAction(service, "UpgradeSoftService.SHOW_UPGRADES_ACTION")
    }
}
