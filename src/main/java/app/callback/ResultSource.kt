package app.callback

/**
 * Something that produces a result of type R when called (the shape of a callable reference).
 */
interface ResultSource<out R>
