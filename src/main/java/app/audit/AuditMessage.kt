/*
 * Holds a single immutable text value and has no other behavior.
 */
package app.audit

class AuditMessage(val text: String)
