/*
 * Turns an HTML string into plain text, passing the legacy mode flag on API 24 and later.
 */
package app.usb

import android.os.Build
import android.text.Html

fun stripHtml(html: String): String =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()
    else
        Html.fromHtml(html).toString()
