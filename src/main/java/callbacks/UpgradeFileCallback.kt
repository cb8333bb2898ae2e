package callbacks

import io.reactivex.functions.Action
import java.io.File
import ru.meldator.vipnetandroidclient.services.UpgradeSoftService

/**
 * Runs a few seconds after a new "*.version" file appeared: tells the upgrade service to check the
 * upgrades, which notifies of the ready ones (the dialog opens only from the notification's tap).
 */
class UpgradeFileCallback(val service: UpgradeSoftService, val file: File) : Action {
    override fun run() {
        UpgradeSoftService.logger.debug("Upgrade version file appeared in {}", file)
        UpgradeSoftService.startAction(service, UpgradeSoftService.CHECK_NEW_UPGRADES_ACTION)
    }
}
