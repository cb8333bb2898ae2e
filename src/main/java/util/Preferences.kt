package util

import android.content.SharedPreferences

/** Stores value under key with the put call of its type, and applies the edit. */
fun SharedPreferences.updateValue(key: String, value: Any?) {
    val editor = edit()
    when (value) {
        null -> editor.remove(key)
        is Boolean -> editor.putBoolean(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        is String -> editor.putString(key, value)
        is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
        else -> editor.putString(key, value.toString())
    }
    editor.apply()
}
