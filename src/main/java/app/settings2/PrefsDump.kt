/*
 * Wraps a text and prints it after a fixed prefix; the text is empty by default.
 */
package app.settings2

class PrefsDump(private val text: String) {

    constructor() :
            this("")

    override fun toString(): String {
        return String.format("IplirPrefs: %s", text)
    }

}
