/*
 * Attaches one throwable to another as suppressed, through Throwable.addSuppressed.
 */
package app.errors

open class SuppressedExceptionStrategy constructor() {
  fun a(target: Throwable, additional: Throwable) {
    target.addSuppressed(additional)
  }
}
