/*
 * Compares values with their own compareTo, and reversed() hands back the ReverseOrder singleton.
 */
package sort.order

object NaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = a.compareTo(b)
    @Suppress("UNCHECKED_CAST")
    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrder as Comparator<Comparable<Any>>
}
