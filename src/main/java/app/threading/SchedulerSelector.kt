/*
 * OkHttp EventListener.Factory that hands every call the shared no-op EventListener.NONE, so no
 * call events are observed.
 */
package app.threading

import okhttp3.Call
import okhttp3.EventListener

class SchedulerSelector constructor() : EventListener.Factory {

  private val scheduler: EventListener
  init {
    this.scheduler = EventListener.NONE
  }

  override fun create(prod: Call): EventListener {
    return scheduler
  }
}
