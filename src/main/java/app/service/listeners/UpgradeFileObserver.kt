/*
 * Watches a path and, when a created entry's name ends in ".version", waits five seconds on the
 * computation scheduler before running UpgradeFileCallback with the service and file.
 */
package app.service.listeners

import android.os.FileObserver
import callbacks.UpgradeFileCallback
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import ru.meldator.vipnetandroidclient.services.UpgradeSoftService

/**
 * Слушатель для отслеживания появления файла версии программы.
 *
 * @param service служба обновления программы
 */
class UpgradeFileObserver(
    val service: UpgradeSoftService,
    val file: File,
    path: String
) : FileObserver(path) {

    override fun onEvent(event: Int, path: String?) {
        if (event == 256) { // CREATE
            UpgradeSoftService.logger.debug("FileObserver.CREATE {}", path)
            // The path is the entry name that FileObserver reports, and a null value throws here.
            if (path!!.endsWith(".version")) {
                // Each matching event starts its own independent timer.
                Completable.timer(5, TimeUnit.SECONDS, Schedulers.computation())
                    .subscribe(UpgradeFileCallback(service, file))
            }
        }
    }

    companion object {
        const val zero = 0
    }
}
