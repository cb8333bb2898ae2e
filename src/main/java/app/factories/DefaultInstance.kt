package app.factories

/** A fresh placeholder instance handed out by an ObjectFactory. */
class DefaultInstance<T>
