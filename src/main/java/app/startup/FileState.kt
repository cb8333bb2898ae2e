/*
 * Tracks one file with a temporary flag and mutable pending and done markers.
 */
package app.startup

import java.io.File

class FileState(
    val file: File,
    val temporary: Boolean
) {
    var pending = false
    var done = false
}
