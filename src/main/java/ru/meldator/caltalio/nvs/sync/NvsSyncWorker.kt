/*
 * Background job that runs as an RxJava Single chain. The chain starts from the value 0 and passes
 * it through CallbackDispatcher on the io scheduler. DispatchCallback then flat-maps the result
 * and ActionDispatcher maps it. Any error along the way is turned into a Result by
 * ResultDispatcher. Each dispatcher gets this worker and a small integer.
 */
package ru.meldator.caltalio.nvs.sync

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.callbacks.ResultDispatcher
import app.dispatch.CallbackDispatcher
import app.dispatch2.ActionDispatcher
import app.dispatch2.DispatchCallback
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class NvsSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

    @JvmField val logger: Logger = LoggerFactory.getLogger("NvsSyncWorker")

    override fun createWork(): Single<Result> {
        val source = Single.just(0).map(CallbackDispatcher(this, 1)).subscribeOn(Schedulers.io())
        // The unchecked cast lets the DispatchCallback instance serve as an RxJava flatMap
        // function over untyped values.
        val withCallback = source.flatMap(DispatchCallback(this, 3) as io.reactivex.functions.Function<Any, io.reactivex.SingleSource<Any>>)
        val mapped = withCallback.map(ActionDispatcher(this, 3))
        // onErrorReturn means the returned Single emits a Result instead of failing, so
        // WorkManager never sees an exception from this chain.
        return mapped.onErrorReturn(ResultDispatcher(this, 3)) as Single<Result>
    }

    /**
     * Overriding RxWorker's default makes WorkManager subscribe to the chain on the RxJava io
     * scheduler.
     */
    override fun getBackgroundScheduler(): Scheduler = Schedulers.io()
}
