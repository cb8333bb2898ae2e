/*
 * Keeps at most capacity elements, dropping the oldest first. It stores them in an array indexed
 * by masking an ever-growing logical index.
 */
package state

import kotlinx.coroutines.channels.BufferOverflow
import shared.SharedFlowBase
import kotlin.math.min

@PublishedApi
internal class RingBuffer<T> (
    private val capacity: Int,
    sizeHint: Int,
    overflow: BufferOverflow
): SharedFlowBase() {

    private var headIndex: Long = 0L
    private var tailIndex: Long = 0L
    private var size: Int = 0
    private var buffer: Array<Any?>? = null

    fun removeFirst() {
        // Masking with size - 1 works because grow starts at 2 and doubles, so the array size is
        // always a power of two.
        buffer!![(startIndex and (buffer!!.size - 1).toLong()).toInt()] = null
        size--
        val newStartIndex = startIndex + 1
        headIndex = headIndex.coerceAtLeast(newStartIndex)
        tailIndex = tailIndex.coerceAtLeast(newStartIndex)
    }

    private val startIndex: Long get() = min(tailIndex, headIndex)

    @Suppress("UNCHECKED_CAST")
    private fun writeItem(element: T) {
        val currentSize = size
        val current = buffer
        val buffer = when {
            current == null -> grow(null, 0, 2)
            currentSize >= current.size -> grow(current, currentSize, current.size * 2)
            else -> current
        }

        buffer[((currentSize + startIndex) and (buffer.size - 1).toLong()).toInt()] = element
    }

    private fun grow(
        oldBuffer: Array<Any?>?,
        currentSize: Int,
        newSize: Int
    ): Array<Any?> {
        // Doubling past Int.MAX_VALUE turns negative, which ends up here.
        if (newSize <= 0) error("Buffer size overflow") // overflow
        val newBuffer = arrayOfNulls<Any?>(newSize).also { buffer = it }
        if (oldBuffer == null) return newBuffer
        val startIndex = startIndex
        // Elements are copied by logical index so that they keep their order in the larger array.
        for (i in 0 until currentSize) {
            val index = i + startIndex
            newBuffer[(index and (newSize - 1).toLong()).toInt()] =
                oldBuffer[(index and (oldBuffer.size - 1).toLong()).toInt()]
        }
        return newBuffer
    }

    /**
     * Adds [element]
     */
    @Synchronized
    fun offer(element: T) {
        // A capacity of 0 drops every element.
        if (capacity == 0) return
        writeItem(element)
        size++
        if (size > capacity) removeFirst()
        // Example with capacity 3 after offering a, b, c, d: d goes to slot 3, size becomes 4, and
        // removeFirst nulls slot 0 and sets headIndex to 1. Then tailIndex = 1 + 3 = 4.
        tailIndex = startIndex + size
    }
}
