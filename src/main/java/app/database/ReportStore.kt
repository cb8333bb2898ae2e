package app.database

/**
 * Contract to add, clear and list reports; getRecent may return null.
 */
interface ReportStore {
    fun add(vararg reports: ReportInfo)
    fun clear()
    fun getAll(): List<ReportInfo>
    fun getRecent(): ReportInfo?
}
