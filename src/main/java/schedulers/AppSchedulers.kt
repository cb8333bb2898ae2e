package schedulers

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers the screens deliver their updates on.
 */
object AppSchedulers {
    /** The Android main thread. */
    @JvmStatic
    val main: Scheduler
        get() = AndroidSchedulers.mainThread()

    /** Background input and output. */
    @JvmStatic
    val io: Scheduler
        get() = Schedulers.io()
}
