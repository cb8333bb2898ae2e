package app.mapping

/** Maps an int to an int. */
interface IntMapper {
    fun passThrough(i: Int): Int
}
