/*
 * Swaps the arguments to compareTo, and reversed() hands back the NaturalOrder singleton.
 */
package sort.order

object ReverseOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = b.compareTo(a)
    @Suppress("UNCHECKED_CAST")
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder as Comparator<Comparable<Any>>
}
