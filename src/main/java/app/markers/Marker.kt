package app.markers

/** A named marker object (a sentinel value compared by identity), with a numeric code. */
class Marker(val name: String, val code: Int) {
    override fun toString(): String = name
}
