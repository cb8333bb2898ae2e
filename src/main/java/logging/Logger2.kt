/*
 * Declares leveled logging calls, each taking a classifier and a payload. The verbose and info
 * levels also have variants that accept a nullable throwable, and every call returns an Int.
 */
package logging

interface Logger2 {

    fun verbose(classifier: String, payload: String): Int

    fun verboseWithThrowable(classifier: String, payload: String, throwable: Throwable?): Int

    fun debug(classifier: String, payload: String): Int

    fun info(classifier: String, payload: String): Int

    fun infoWithThrowable(classifier: String, payload: String, throwable: Throwable?): Int

    fun warn(classifier: String, payload: String): Int
}
