package app.factories

/** Makes a new object each call. */
interface ObjectFactory {
    fun newInstance(): Any
}
