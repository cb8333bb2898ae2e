/*
 * Thread factory that gives every thread it creates the same fixed name and the daemon flag set at
 * construction.
 */
package app.threading

import java.util.concurrent.ThreadFactory

class NamedThreadFactory constructor(private val threadName: String, private val daemon: Boolean) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        val t = Thread(runnable, threadName)
        t.isDaemon = daemon
        return t
    }
}
