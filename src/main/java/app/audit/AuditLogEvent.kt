package app.audit

/**
 * Defaults give an empty message with type 1; equality compares both fields.
 */
data class AuditLogEvent(
    val message: String = "",
    val type: Int = 1
) {
    /** An audit event given by its numeric code (the Java dispatchers post codes). */
    constructor(code: Int, type: Int) : this(code.toString(), type)
}
