package app.registration

import android.content.Context
import android.database.Cursor
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.io.File
import kotlin.coroutines.Continuation

/**
 * A merged holder of small static helpers and constants used across the app.
 */
class Converters {
    /** Room's date columns are stored as ISO text (IsoDates); null stays null. */
    fun dateToString(date: java.util.Date?): String? = date?.let { app.database.IsoDates.formatIso(it) }

    fun stringToDate(text: String?): java.util.Date? = text?.let { app.database.IsoDates.isoFormat.parse(it) }

    /** The event log's time column: the same ISO text as the other dates. */
    fun timestampToString(date: java.util.Date?): String? = dateToString(date)

    fun stringToTimestamp(text: String?): java.util.Date? = stringToDate(text)

    companion object {
    /** The app-lock type bits in display order: 1 PIN, 2 password, 4 biometric. */
    @JvmField
    val LOCK_TYPES = intArrayOf(1, 2, 4)

    /** The app-lock screen modes (the values of the lock mode enum, by code). */
    @JvmField
    val values = intArrayOf(1, 2, 3, 4, 5, 6)

    /** Marker state: the coroutine produced no result yet (reported as suspended). */
    @JvmField
    val NO_RESULT = Any()

    /** The final value of a completed coroutine state. */
    @JvmStatic
    fun unwrap(state: Any?): Any? = state

    /** Resumes an intercepted continuation with the value. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun startCoroutineSafely(continuation: Continuation<*>, value: Any?, onCancellation: ((Throwable) -> Unit)?) {
        (continuation as Continuation<Any?>).resumeWith(Result.success(value))
    }

    @JvmStatic
    fun create(context: Context): AppUpdateManager = AppUpdateManagerFactory.create(context)

    @JvmStatic
    fun writeFile(file: File, text: String) {
        file.writeText(text, Charsets.UTF_8)
    }

    /** The map value under key, or null when it is absent. */
    @JvmStatic
    fun <T> getNullableField(map: Map<*, *>, key: String, type: Class<T>): T? {
        val value = map[key] ?: return null
        return type.cast(value)
    }

    @JvmStatic
    fun getOptionalList(map: Map<*, *>, key: String): List<*>? = map[key] as List<*>?

    @JvmStatic
    fun getOptionalStringList(map: Map<*, *>, key: String): List<String?>? =
        getOptionalList(map, key)?.map { it as String? }

    /** The text of the named column of the current row. */
    @JvmStatic
    fun getString(cursor: Cursor, column: String): String = cursor.getString(cursor.getColumnIndexOrThrow(column)) ?: ""

    /** A comma-separated list from the system property key (empty when unset). */
    @JvmStatic
    fun listOf(key: String): List<String> =
        System.getProperty(key)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    @JvmStatic
    fun newDisposable(): Disposable = Disposables.empty()

    @JvmStatic
    fun createDisposable(): Disposable = Disposables.empty()
}
}
