package app.audit

import android.content.Context
import app.key.Analytics
import ru.meldator.vipnetandroidclient.R

/** An error [message] for the system notification, raised by [source]. */
class ErrorNotificationEvent(@JvmField val message: String?, @JvmField val source: String?) {
    companion object {
        /** Posts the error for the system notification and for the screen. */
        @JvmStatic
        fun post(message: String?, source: String?) {
            Analytics.getDefault().post(ErrorNotificationEvent(message, source))
            Analytics.getDefault().postSticky(ErrorNotification(message, source))
        }

        /** Reports that the runtime environment changed and the app has to stop. */
        @JvmStatic
        fun notifyExit(context: Context) {
            post(context.getString(R.string.integrity_check_error), "environment:exit")
        }
    }
}
