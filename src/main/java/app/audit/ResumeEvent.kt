package app.audit

/** The main screen was resumed; [type] tells how (1 or 2). */
class ResumeEvent(@JvmField val type: Int)
