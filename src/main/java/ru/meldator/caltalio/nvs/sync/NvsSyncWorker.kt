package ru.meldator.caltalio.nvs.sync

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.callbacks.ResultDispatcher
import app.dispatch.CallbackDispatcher
import g9.c_2
import g9.f_2
import g9.h_2
import app.dispatch2.ActionDispatcher
import app.dispatch2.DispatchCallback
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import p9.Schedulers
import s8.Scheduler
import s8.Single

class NvsSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

    val logger: Logger = LoggerFactory.getLogger("NvsSyncWorker")

    override fun createWork(): Single<Result> {
        // The chain starts from a single 0 on the io scheduler, and every later stage gets this
        // worker plus a dispatcher.
        val source = f_2(Single.just(0), CallbackDispatcher(this, 1)).i(Schedulers.io())
        val withCallback = c_2(source, DispatchCallback(this, 3))
        val mapped = f_2(withCallback, ActionDispatcher(this, 3))
        return h_2(mapped, ResultDispatcher(this, 3))
    }

    /**
     * This keeps background work on the same io scheduler that the first stage uses.
     */
    override fun getBackgroundScheduler(): Scheduler = Schedulers.io()
}
