package app.threading

import ya.d_2
import ya.o_2

class SchedulerSelector constructor() : o_2.b_2 {

  private val scheduler: o_2
  init {
    this.scheduler = o_2.a
  }

  /**
   * The argument is ignored. Every call returns the same scheduler chosen at construction.
   */
  override fun a(prod: d_2): o_2 {
    return scheduler
  }
}
