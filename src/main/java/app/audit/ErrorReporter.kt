package app.audit

import app.key.Analytics

/** Reports an error to the screen through the event bus. */
object ErrorReporter {
    @JvmStatic
    fun report(message: String?, tag: String) {
        Analytics.getDefault().postSticky(ErrorNotification(message, tag))
    }
}
