@file:JvmName("AsyncHandlerFactory")

package app.concurrency

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

fun createHandler(looper: Looper): Handler {
    return when {
        // From API 28 the public Handler.createAsync is called by reflection.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> { // Reflect: Handler.createAsync(Looper looper)
            val construct = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            construct.invoke(null, looper) as Handler
        }
        else -> // Reflect: Handler(Looper looper, Handler.Callback callback, boolean async)
            try {
                // Older APIs try the async constructor. If it is absent, a plain synchronous
                // Handler is used.
                Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                    .newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
    }
}

/** Dispatcher on an asynchronous main-looper handler, or `null` if it could not be created. */
val asyncHandlerView: MainDispatcherBase? = runCatching {
    // Any exception during creation yields null instead of failing initialization.
    HandlerMainDispatcher(createHandler(looper = Looper.getMainLooper()), null, false)
}.getOrNull()

@Volatile
private var choreographer: Choreographer? = null
