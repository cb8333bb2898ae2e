/*
 * Stores a map in parallel arrays sorted by key hash: lookups binary-search the hashes, then
 * compare keys among entries that share a hash. put inserts at the position that keeps the hashes
 * ascending, shifting later hashes and key/value pairs up one place and growing both arrays
 * together when they are full. removeAt shifts them down and clears the freed pair. Null keys are
 * stored with hash 0, and keys are compared with equals, where null matches only null.
 */
package app.collections;

import q5.SortedArrays;

/**
 * Map storage in two arrays: hashes (ascending) and array, which holds key and value of entry i in
 * slots 2i and 2i+1. Only the first size entries are in use.
 */
public class SimpleArrayMap<K, V> {
    /**
     * Shared empty arrays for a map with no slots. Nothing is stored into them, because put grows
     * the storage before its first store.
     */
    public static final int[] EMPTY_HASHES = new int[0];
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public int[] hashes;
    public Object[] array;
    public int size;

    public SimpleArrayMap() {
        this.hashes = EMPTY_HASHES;
        this.array = EMPTY_ARRAY;
        this.size = 0;
    }

    public SimpleArrayMap(int capacity) {
        if (capacity <= 0) {
            this.hashes = EMPTY_HASHES;
            this.array = EMPTY_ARRAY;
        } else {
            this.hashes = new int[capacity];
            this.array = new Object[capacity << 1];
        }
        this.size = 0;
    }

    /**
     * Only grows; a request at or below the current capacity does nothing. The first size hashes
     * and 2*size array slots are copied, so a capacity of 4 means an 8-slot array.
     */
    public void ensureCapacity(int minimumCapacity) {
        if (this.hashes.length < minimumCapacity) {
            int[] newHashes = new int[minimumCapacity];
            Object[] newArray = new Object[minimumCapacity << 1];
            System.arraycopy(this.hashes, 0, newHashes, 0, this.size);
            System.arraycopy(this.array, 0, newArray, 0, this.size << 1);
            this.hashes = newHashes;
            this.array = newArray;
        }
    }

    /**
     * Returns the entry's position, or the bitwise complement of the slot where a key with this
     * hash belongs. A negative search result is returned as it is. When the hash exists but the
     * key does not, the slot is just past the run of equal hashes: for hashes [3,7,7,9] and a new
     * key with hash 7, the result is ~3, so put inserts at 3.
     */
    int indexOf(Object key, int hash) {
        int n = this.size;
        if (n == 0) {
            return -1;
        }
        int index = SortedArrays.binarySearch(this.hashes, n, hash);
        if (index < 0) {
            return index;
        }
        if (equal(key, this.array[index << 1])) {
            return index;
        }
        int end = index + 1;
        while (end < n && this.hashes[end] == hash) {
            if (equal(key, this.array[end << 1])) {
                return end;
            }
            end++;
        }
        // Matching hashes can also lie before the hit, because a binary search can land anywhere
        // in a run of equal values.
        for (int i = index - 1; i >= 0 && this.hashes[i] == hash; i--) {
            if (equal(key, this.array[i << 1])) {
                return i;
            }
        }
        return ~end;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public int indexOfKey(Object key) {
        return indexOf(key, key == null ? 0 : key.hashCode());
    }

    /**
     * Scans the odd slots, which hold the values, and halves the slot back to an entry position;
     * for example, slot 5 is entry 2.
     */
    public int indexOfValue(Object value) {
        int n = this.size << 1;
        for (int i = 1; i < n; i += 2) {
            if (equal(value, this.array[i])) {
                return i >> 1;
            }
        }
        return -1;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = indexOfKey(key);
        // A stored null value and an absent key both give null; containsKey tells the two apart.
        return index >= 0 ? (V) this.array[(index << 1) + 1] : null;
    }

    @SuppressWarnings("unchecked")
    public K keyAt(int index) {
        return (K) this.array[index << 1];
    }

    @SuppressWarnings("unchecked")
    public V valueAt(int index) {
        return (V) this.array[(index << 1) + 1];
    }

    @SuppressWarnings("unchecked")
    public V setValueAt(int index, V value) {
        int slot = (index << 1) + 1;
        V old = (V) this.array[slot];
        this.array[slot] = value;
        return old;
    }

    public boolean isEmpty() {
        return this.size <= 0;
    }

    public int size() {
        return this.size;
    }

    public V put(K key, V value) {
        int hash = key == null ? 0 : key.hashCode();
        int index = indexOf(key, hash);
        if (index >= 0) {
            // An existing key keeps its position and hash; only the value is replaced, and the old
            // value is returned.
            return setValueAt(index, value);
        }
        index = ~index;
        int n = this.size;
        // Grows only when every slot is taken; for example, 8 full slots grow to 12, and 12 grow
        // to 18.
        if (n >= this.hashes.length) {
            // Grows to 4, then 8, then by half of the current size.
            ensureCapacity(n >= 8 ? n + (n >> 1) : (n >= 4 ? 8 : 4));
        }
        // When inserting before the end, later hashes move up one place and their key/value pairs
        // move two array slots, which opens a gap at index.
        if (index < n) {
            System.arraycopy(this.hashes, index, this.hashes, index + 1, n - index);
            System.arraycopy(this.array, index << 1, this.array, (index + 1) << 1, (n - index) << 1);
        }
        this.hashes[index] = hash;
        this.array[index << 1] = key;
        this.array[(index << 1) + 1] = value;
        this.size++;
        // A new key returns null, the same as replacing a null value.
        return null;
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    @SuppressWarnings("unchecked")
    public V removeAt(int index) {
        V old = (V) this.array[(index << 1) + 1];
        // n is the new size and also the position of the last entry before the shift. For example,
        // with size 3, removing entry 0 moves hashes 1..2 to 0..1 and array slots 2..5 to 0..3,
        // then clears slots 4 and 5.
        int n = this.size - 1;
        if (index < n) {
            System.arraycopy(this.hashes, index + 1, this.hashes, index, n - index);
            System.arraycopy(this.array, (index + 1) << 1, this.array, index << 1, (n - index) << 1);
        }
        // The vacated slots are cleared so removed entries are not retained.
        this.array[n << 1] = null;
        this.array[(n << 1) + 1] = null;
        this.size = n;
        return old;
    }

    /**
     * Capacity is released as well; a map that is already empty keeps its arrays as they are.
     */
    public void clear() {
        if (this.size > 0) {
            this.hashes = EMPTY_HASHES;
            this.array = EMPTY_ARRAY;
            this.size = 0;
        }
    }
}
