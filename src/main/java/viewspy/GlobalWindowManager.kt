package viewspy

import java.lang.reflect.Field

/**
 * Reflective access to android.view.WindowManagerGlobal: its singleton and its mViews list of
 * window root views. Either is null when the platform does not have it.
 */
object GlobalWindowManager {
    private val globalClass: Class<*>? by lazy {
        try {
            Class.forName("android.view.WindowManagerGlobal")
        } catch (e: Throwable) {
            null
        }
    }

    val instance: Any? by lazy {
        try {
            globalClass?.getMethod("getInstance")?.invoke(null)
        } catch (e: Throwable) {
            null
        }
    }

    val viewsField: Field? by lazy {
        try {
            globalClass?.getDeclaredField("mViews")?.apply { isAccessible = true }
        } catch (e: Throwable) {
            null
        }
    }
}
