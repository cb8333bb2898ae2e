/*
 * Holds one process-wide log listener; @Volatile makes a newly set listener visible to other
 * threads.
 */
package app.callbacks2

object Callbacks {
    @JvmField
    @Volatile
    var listener: LogListener? = null

    interface LogListener {
        fun onMessage(message: String)
        fun onError(throwable: Throwable)
    }
}
