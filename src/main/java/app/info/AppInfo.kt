/*
 * Holds a package name, display label and icon, compared by value.
 */
package app.info

import android.graphics.drawable.Drawable

data class AppInfo(
    val packageName: String,
    val label: String,
    val icon: Drawable
)
