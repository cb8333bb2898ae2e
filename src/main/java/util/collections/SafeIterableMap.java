/*
 * Keeps key-value entries in a doubly linked list in insertion order, with lookups done by linear
 * scan. Every iterator handed out is registered in a weak map of listeners. Before unlinking an
 * entry, remove tells each listener about it, so an iterator in progress can step around the
 * removed node. Bounded iterators stop at the tail captured when they were made, while the forward
 * iterator follows next links live and so also reaches entries appended during iteration.
 */
package util.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * LinkedHashMap analog that supports modifications in {@link #iterator()} during iteration.
 * <p>
 * Added entries will be present in iteration, removed entries - not. All changes during one iteration step are
 * <em>possible</em> to see in the next step (that is changes are available via {@link Iterator#next()} of previous
 * element. However, it is not guaranteed).
 *
 * @param <K> the type of keys maintained by this map
 * @param <V> the type of mapped values
 */
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>>
{

    /**
     * Both are null when the map is empty; head.previous and tail.next stay null.
     */
    public Entry<K, V> head;
    public Entry<K, V> tail;
    /**
     * Weak keys let iterators that are no longer referenced drop out without being unregistered;
     * only the keys are read.
     */
    public WeakHashMap<SupportRemove<K, V>, Boolean> listeners = new WeakHashMap<>();
    public int size = 0;

    /**
     * Scans from head and returns the first entry whose key equals k, or null. A stored null key
     * makes this throw NullPointerException.
     */
    public Entry<K, V> get(K k)
    {
        Entry<K, V> currentNode = head;
        while (currentNode != null) {
            if (currentNode.key.equals(k)) {
                break;
            }
            currentNode = currentNode.next;
        }
        return currentNode;
    }

    /**
     * Returns an iterator from the head that also visits elements added to this map during iteration.
     */
    public final SafeIterableMap<K, V>.ForwardIterator forwardIterator()
    {
        // Registering the iterator is what lets remove move its cursor off a removed entry.
        final ForwardIterator iterator = new ForwardIterator();
        listeners.put(iterator, false);
        return iterator;
    }


    /**
     * Appends without looking for an existing key, so putting a key twice leaves two entries and
     * get finds the older one; putIfAbsent does the check.
     */
    public final Entry<K, V> put(K k, V v)
    {
        Entry<K, V> newEntry = new Entry<>(k, v);
        size++;
        if (tail == null) {
            head = newEntry;
            tail = head;
            return newEntry;
        }

        tail.next = newEntry;
        newEntry.previous = tail;
        tail = newEntry;
        return newEntry;
    }

    /**
     * If the specified key is not already in the map, associates it with the given value. Returns an current value in
     * other case.
     */
    public V putIfAbsent(K key, V v)
    {
        // Returns null both when the key was new and when it was mapped to a null value.
        Entry<K, V> current = get(key);
        if (current != null) {
            return current.value;
        }
        put(key, v);
        return null;
    }

    /**
     * Removes the mapping of the specified key (if there was any) and returns the removed value.
     */
    public V remove(K key)
    {
        Entry<K, V> toRemove = get(key);
        if (toRemove == null) {
            return null;
        } else {
            size--;
            // Listeners are told before the links change, because their adjustments read the
            // removed entry's previous and next.
            if (!listeners.isEmpty()) {
                for (SupportRemove<K, V> iter : listeners.keySet()) {
                    iter.onEntryRemoved(toRemove);
                }
            }

            // A missing previous means the entry was head, and a missing next means it was tail.
            // Removing the only entry leaves both null.
            if (toRemove.previous != null) {
                toRemove.previous.next = toRemove.next;
            } else {
                head = toRemove.next;
            }

            if (toRemove.next != null) {
                toRemove.next.previous = toRemove.previous;
            } else {
                tail = toRemove.previous;
            }

            toRemove.next = null;
            toRemove.previous = null;
            return toRemove.value;
        }
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof SafeIterableMap)) {
            return false;
        } else {
            SafeIterableMap instance = (SafeIterableMap) obj;
            // Maps of different size differ at once. Otherwise entries are compared pairwise in
            // list order, so the same mappings in another order are unequal.
            if (this.size != instance.size) {
                return false;
            } else {
                Iterator thisIterator = this.iterator();

                Iterator thatIterator;
                Object thisNext;
                Object thatNext;
                for (thatIterator = instance.iterator(); thisIterator.hasNext() && thatIterator
                        .hasNext(); ) {
                    thisNext = (Map.Entry) thisIterator.next();
                    thatNext = thatIterator.next();
                    if (thisNext != null) {
                        if (!thisNext.equals(thatNext)) {
                            return false;
                        }
                    } else if (thatNext != null) {
                        return false;
                    }
                }

                return !thisIterator.hasNext() && !thatIterator.hasNext();
            }
        }
    }

    @Override
    public final int hashCode()
    {
        int h = 0;

        // Sums the entry hashes, each being key hash XOR value hash; addition makes this
        // order-independent even though equals is not.
        for (Iterator i = this.iterator(); i.hasNext(); h += i.next().hashCode()) {
            ;
        }

        return h;
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator()
    {
        // Bounded by the tail at this moment, so entries put later are not reached by this
        // iterator.
        final AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        listeners.put(iterator, false);
        return iterator;
    }

    @Override
    public final String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        final Iterator iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Key and value are fixed, and setValue throws UnsupportedOperationException. equals and
     * hashCode call methods on both, so a null key or value makes them throw.
     */
    public static final class Entry<K, V> implements Map.Entry<K, V>
    {

        public final K key;
        public final V value;
        public Entry<K, V> next;
        public Entry<K, V> previous;

        public Entry(K key, V value)
        {
            this.key = key;
            this.value = value;
        }

        @Override
        public final boolean equals(Object obj)
        {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof SafeIterableMap.Entry)) {
                return false;
            } else {
                SafeIterableMap.Entry instance = (SafeIterableMap.Entry) obj;
                return this.key.equals(instance.key) && this.value.equals(instance.value);
            }
        }

        @Override
        public final K getKey()
        {
            return this.key;
        }

        @Override
        public final V getValue()
        {
            return this.value;
        }

        @Override
        public final int hashCode()
        {
            return this.key.hashCode() ^ this.value.hashCode();
        }

        @Override
        public final V setValue(V v)
        {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final String toString()
        {
            return this.key + "=" + this.value;
        }

    }

    /**
     * Walks by next links from start toward the end entry.
     */
    public static final class AscendingIterator<K, V> extends BoundedIterator<K, V>
    {

        public AscendingIterator(Entry<K, V> start, Entry<K, V> expectedEnd)
        {
            super(start, expectedEnd);
        }

        @Override
        public final Entry<K, V> forward(Entry<K, V> entry)
        {
            return entry.next;
        }

        @Override
        public final Entry<K, V> backward(Entry<K, V> entry)
        {
            return entry.previous;
        }
    }

    public static final class DescendingIterator<K, V> extends BoundedIterator<K, V>
    {

        public DescendingIterator(Entry<K, V> start, Entry<K, V> expectedEnd)
        {
            super(start, expectedEnd);
        }

        @Override
        public final Entry<K, V> forward(Entry<K, V> entry)
        {
            return entry.previous;
        }

        @Override
        public final Entry<K, V> backward(Entry<K, V> entry)
        {
            return entry.next;
        }
    }

    /**
     * nextNode is the entry next returns, and end is the last entry it may return; a null end
     * means nothing remains.
     */
    public abstract static class BoundedIterator<K, V> implements Iterator, SupportRemove<K, V>
    {

        public Entry<K, V> end;
        public Entry<K, V> nextNode;

        public BoundedIterator(Entry<K, V> start, Entry<K, V> expectedEnd)
        {
            this.end = expectedEnd;
            this.nextNode = start;
        }

        @Override
        public final boolean hasNext()
        {
            return this.nextNode != null;
        }

        @Override
        public final Object next()
        {
            final Entry<K, V> result = this.nextNode;
            // After end is returned, or when end is null, nextNode becomes null and iteration
            // stops.
            this.nextNode =
                    this.nextNode != this.end && this.end != null ? this.forward(this.nextNode) : null;
            return result;
        }

        public abstract Entry<K, V> forward(Entry<K, V> entry);

        public abstract Entry<K, V> backward(Entry<K, V> entry);

        @Override
        public final void onEntryRemoved(Entry<K, V> entry)
        {
            // Removing the one entry left to visit empties the iterator. Otherwise a removed end
            // moves back one step and a removed nextNode moves forward. For example, with list
            // A,B,C, nextNode B and end C, removing B sets nextNode to C, while removing C instead
            // sets end to B.
            if (this.end == entry && entry == this.nextNode) {
                this.nextNode = null;
                this.end = null;
            }

            if (this.end == entry) {
                this.end = this.backward(this.end);
            }

            if (this.nextNode == entry) {
                this.nextNode = this.nextNode != this.end && this.end != null ? this.forward(this.nextNode) : null;
            }

        }
    }

    public final class ForwardIterator implements Iterator, SupportRemove<K, V>
    {

        /**
         * fresh is true until next is first called, and again after the entry under the cursor is
         * removed with nothing before it.
         */
        public boolean fresh = true;
        public SafeIterableMap.Entry<K, V> cursor;

        @Override
        public final boolean hasNext()
        {
            if (this.fresh) {
                return SafeIterableMap.this.head != null;
            } else {
                // Looks at cursor.next at call time, so entries appended after the cursor are
                // visited.
                return this.cursor != null && this.cursor.next != null;
            }
        }

        @Override
        public final Object next()
        {
            if (this.fresh) {
                this.fresh = false;
                this.cursor = SafeIterableMap.this.head;
            } else {
                // Calling next with nothing left returns null instead of throwing
                // NoSuchElementException.
                this.cursor = this.cursor != null ? this.cursor.next : null;
            }

            return this.cursor;
        }

        @Override
        public final void onEntryRemoved(Entry<K, V> entry)
        {
            // Stepping back to the previous entry lets the next call return the removed entry's
            // successor. With no previous entry, the iterator starts again from head.
            if (entry == this.cursor) {
                this.cursor = this.cursor.previous;
                this.fresh = this.cursor == null;
            }

        }
    }

    /**
     * Implemented by every iterator the map registers; remove calls it while the entry is still
     * linked.
     */
    public interface SupportRemove<K, V>
    {

        void onEntryRemoved(Entry<K, V> entry);
    }
}
