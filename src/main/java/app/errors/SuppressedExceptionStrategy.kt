package app.errors

import y9.a_2

open class SuppressedExceptionStrategy constructor() : a_2() {
  /**
   * Final, so subclasses keep the first throwable and attach the second to it as suppressed.
   */
  final override fun a(target: Throwable, additional: Throwable) {
    target.addSuppressed(additional)
  }
}
