/*
 * Adapts an index-addressed store to the java.util Set and Collection interfaces: a subclass
 * supplies the collection* hooks, and KeySet, EntrySet and ValuesCollection pass size, lookup,
 * removal and clearing on to them. Iteration walks positions 0 to size-1. ArrayIterator reads one
 * slot of each entry, while MapIterator acts as both the iterator and its current entry. Removal
 * through an iterator calls collectionRemoveAt and steps the cursor back, so the iterator expects
 * the store to shift later entries down into the freed position. None of the views supports
 * adding.
 */
package app.collections;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Key, value and entry views over an index-addressed store (ArrayMap, ArraySet). The views read
 * and write through the collection* hooks; each view is created on first use by its owner.
 */
public abstract class MapCollections<K, V> {
    public EntrySet entrySet;
    public KeySet keySet;
    public ValuesCollection values;

    public abstract int collectionSize();

    /**
     * Offset 0 yields the key and offset 1 the value of the entry at index; the iterators pass
     * only these two offsets.
     */
    public abstract Object collectionGetEntry(int index, int offset);

    public abstract int collectionIndexOfKey(Object key);

    public abstract int collectionIndexOfValue(Object value);

    public abstract Map<K, V> collectionGetMap();

    public abstract void collectionPut(K key, V value);

    /**
     * Returns the previous value, which MapIterator.setValue hands back unchanged.
     */
    public abstract V collectionSetValue(int index, V value);

    public abstract void collectionRemoveAt(int index);

    public abstract void collectionClear();

    /**
     * Walks one slot (0 = key, 1 = value) of every entry; remove() drops the entry last returned.
     */
    final class ArrayIterator<T> implements Iterator<T> {
        final int offset;
        /**
         * The size is captured at construction and changes only through this iterator's own
         * remove, so entries added or removed elsewhere during iteration are not noticed.
         */
        int size;
        int index;
        boolean canRemove;

        ArrayIterator(int offset) {
            this.offset = offset;
            this.size = collectionSize();
        }

        @Override
        public boolean hasNext() {
            return index < size;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            Object result = collectionGetEntry(index, offset);
            index++;
            // One remove is allowed per next, because remove clears this flag again.
            canRemove = true;
            return (T) result;
        }

        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            // Index and size step back so that, after the store shifts later entries down, next
            // reads the entry that followed. For example, with 3 entries, two calls to next leave
            // index at 2, and remove then drops entry 1, leaving index 1 and size 2, so one more
            // next remains.
            index--;
            size--;
            canRemove = false;
            collectionRemoveAt(index);
        }
    }

    final class MapIterator implements Iterator<Map.Entry<K, V>>, Map.Entry<K, V> {
        /**
         * End is the last valid position, fixed at creation. Index starts at -1 so the first next
         * moves to 0; an empty store gives end -1, so hasNext is false at once.
         */
        int end = collectionSize() - 1;
        int index = -1;
        boolean entryValid;

        @Override
        public boolean hasNext() {
            return index < end;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            index++;
            entryValid = true;
            // The iterator itself is returned as the entry, so an entry kept past the next call
            // shows the new position's key and value.
            return this;
        }

        @Override
        public void remove() {
            if (!entryValid) {
                throw new IllegalStateException();
            }
            // Unlike ArrayIterator, the hook runs before the counters change; index and end then
            // drop by one so that next lands on the entry shifted into this position.
            collectionRemoveAt(index);
            index--;
            end--;
            entryValid = false;
        }

        @Override
        @SuppressWarnings("unchecked")
        public K getKey() {
            if (!entryValid) {
                throw new IllegalStateException();
            }
            // Key and value are read through the hook on each call, so they follow the current
            // index and throw after remove until next is called.
            return (K) collectionGetEntry(index, 0);
        }

        @Override
        @SuppressWarnings("unchecked")
        public V getValue() {
            if (!entryValid) {
                throw new IllegalStateException();
            }
            return (V) collectionGetEntry(index, 1);
        }

        @Override
        public V setValue(V value) {
            if (!entryValid) {
                throw new IllegalStateException();
            }
            return collectionSetValue(index, value);
        }
    }

    public final class KeySet extends AbstractSet<K> {
        @Override
        public Iterator<K> iterator() {
            return new ArrayIterator<K>(0);
        }

        @Override
        public int size() {
            return collectionSize();
        }

        @Override
        public boolean contains(Object key) {
            // A negative index from the hook means the key is absent.
            return collectionIndexOfKey(key) >= 0;
        }

        @Override
        public boolean remove(Object key) {
            int index = collectionIndexOfKey(key);
            if (index >= 0) {
                collectionRemoveAt(index);
                return true;
            }
            return false;
        }

        @Override
        public void clear() {
            collectionClear();
        }
    }

    public final class EntrySet extends AbstractSet<Map.Entry<K, V>> {
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new MapIterator();
        }

        @Override
        public int size() {
            return collectionSize();
        }

        /**
         * Adding is refused. Removal still works through AbstractCollection's iterator-based
         * remove, which reaches MapIterator.remove.
         */
        @Override
        public boolean add(Map.Entry<K, V> entry) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            collectionClear();
        }
    }

    public final class ValuesCollection extends AbstractCollection<V> {
        @Override
        public Iterator<V> iterator() {
            return new ArrayIterator<V>(1);
        }

        @Override
        public int size() {
            return collectionSize();
        }

        /**
         * Values are found through collectionIndexOfValue. Remove is not overridden, so
         * AbstractCollection's iterator-based remove drops the first match through
         * ArrayIterator.remove.
         */
        @Override
        public boolean contains(Object value) {
            return collectionIndexOfValue(value) >= 0;
        }

        @Override
        public void clear() {
            collectionClear();
        }
    }
}
