/*
 * Declares an unchecked exception type that has no message or cause.
 */
package app.error

class AppRuntimeException : RuntimeException()
