/*
 * Property delegates that keep values in a shared Bundle under the property's name and cache the
 * last value in memory. DefaultProperty substitutes a fallback when nothing is stored, while
 * NullableProperty returns null.
 */
package app.ui

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import kotlin.reflect.KProperty

open class BundleProperty<T>(
    private val bundle: Bundle
) {
    /**
     * This is the cache; a null here forces a fresh bundle lookup, so stored nulls are never
     * cached.
     */
    private var value: T? = null
    open fun getValue(property: KProperty<*>): Any? {
        var result = value
        if (result == null) {
            result = bundle[property.name] as T?
            value = result
        }
        return result
    }

    @Suppress("UNCHECKED_CAST")
    fun setValue(property: KProperty<*>, newValue: Any?) {
        value = newValue as? T?
        when (newValue) {
            // Branch order matters: String and Bundle are matched before Serializable and
            // Parcelable, Boolean or Double go to putSerializable, and unmatched types stay only
            // in the cache.
            null -> bundle.remove(property.name)
            is Int -> bundle.putInt(property.name, newValue)
            is Long -> bundle.putLong(property.name, newValue)
            is Float -> bundle.putFloat(property.name, newValue)
            is String -> bundle.putString(property.name, newValue)
            is Bundle -> bundle.putBundle(property.name, newValue)
            is Serializable -> bundle.putSerializable(property.name, newValue)
            is Parcelable -> bundle.putParcelable(property.name, newValue)
            else -> {}
        }
    }

    /** Property-delegate form of getValue/setValue (`var x by stateProperty(...)`). */
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = getValue(property) as T

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = setValue(property, value)

    class NullableProperty<T>(savable: Bundle) : BundleProperty<T>(savable)
    class DefaultProperty<T>(savable: Bundle, private val defaultValue: T) : BundleProperty<T>(savable) {
        // The default is returned but never written, so the bundle stays empty until setValue
        // runs.
        override fun getValue(property: KProperty<*>): Any? {
            val value = super.getValue(property)
            return value ?: defaultValue
        }
    }
}
