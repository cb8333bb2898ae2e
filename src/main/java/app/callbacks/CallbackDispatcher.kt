package app.callbacks

import org.slf4j.LoggerFactory

/**
 * Calls JavaScript functions of the page that shows the policies (a WebView host registers itself
 * as [host]). Without a host the call is only logged.
 */
object CallbackDispatcher {
    private val logger = LoggerFactory.getLogger(CallbackDispatcher::class.java)

    /** Runs a script in the page, e.g. WebView.evaluateJavascript. */
    @JvmStatic
    @Volatile
    var host: ((String) -> Unit)? = null

    /** Calls the page function [function] with the string [args]. */
    @JvmStatic
    fun js(function: String, vararg args: String) {
        val script = args.joinToString(",", "$function(", ")") { "'" + it.replace("\\", "\\\\").replace("'", "\\'") + "'" }
        logger.debug("js: {}", script)
        host?.invoke(script)
    }
}
