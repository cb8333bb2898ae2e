/*
 * Implements java.util.Map on top of SimpleArrayMap storage: parallel hash and slot arrays where
 * entry i keeps its key at slot 2i and its value at slot 2i+1. Reads and writes go through the
 * inherited put, indexOfKey, removeAt and related methods. The entry, key and value views are
 * built by one MapCollections adapter that calls back into this map. That adapter and each view
 * are created on first request and then reused.
 */
package app.collections;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    /**
     * Created lazily by getCollections and shared by entrySet, keySet and values, which cache
     * their views in its fields so repeated calls return the same objects.
     */
    public MapCollections<K, V> collections;

    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    /**
     * If this map is still empty, the other map's hash and key/value arrays are copied directly
     * with no lookups; otherwise each pair goes through put. A null argument leaves the map empty.
     */
    public ArrayMap(SimpleArrayMap<K, V> map) {
        if (map != null) {
            int otherSize = map.size;
            // Grows first so that both arraycopy destinations below are long enough.
            ensureCapacity(this.size + otherSize);
            if (this.size == 0) {
                if (otherSize > 0) {
                    System.arraycopy(map.hashes, 0, this.hashes, 0, otherSize);
                    // Each entry takes two slots, so for example 3 entries copy 6 slots.
                    System.arraycopy(map.array, 0, this.array, 0, otherSize << 1);
                    this.size = otherSize;
                }
            } else {
                for (int i = 0; i < otherSize; i++) {
                    put(map.keyAt(i), map.valueAt(i));
                }
            }
        }
    }

    public final MapCollections<K, V> getCollections() {
        if (this.collections == null) {
            this.collections = new MapCollections<K, V>() {
                @Override // app.collections.MapCollections
                public final void collectionPut(K k, V v) {
                    ArrayMap.this.put(k, v);
                }

                @Override // app.collections.MapCollections
                public final Map<K, V> collectionGetMap() {
                    return ArrayMap.this;
                }

                @Override // app.collections.MapCollections
                public final int collectionIndexOfKey(Object obj) {
                    return ArrayMap.this.indexOfKey(obj);
                }

                @Override // app.collections.MapCollections
                public final int collectionIndexOfValue(Object obj) {
                    return ArrayMap.this.indexOfValue(obj);
                }

                @Override // app.collections.MapCollections
                public final Object collectionGetEntry(int i, int i2) {
                    // i2 selects the key (0) or the value (1) of entry i; for example, the value
                    // of entry 2 is at slot 5.
                    return ArrayMap.this.array[(i << 1) + i2];
                }

                @Override // app.collections.MapCollections
                public final V collectionSetValue(int i, V v) {
                    return ArrayMap.this.setValueAt(i, v);
                }

                @Override // app.collections.MapCollections
                public final void collectionRemoveAt(int i) {
                    ArrayMap.this.removeAt(i);
                }

                @Override // app.collections.MapCollections
                public final void collectionClear() {
                    ArrayMap.this.clear();
                }

                @Override // app.collections.MapCollections
                public final int collectionSize() {
                    return ArrayMap.this.size;
                }
            };
        }
        return this.collections;
    }

    @Override // java.util.Map
    public final Set<Map.Entry<K, V>> entrySet() {
        MapCollections<K, V> collections2 = getCollections();
        if (collections2.entrySet == null) {
            collections2.entrySet = collections2.new EntrySet();
        }
        return collections2.entrySet;
    }

    @Override // java.util.Map
    public final Set<K> keySet() {
        MapCollections<K, V> collections2 = getCollections();
        if (collections2.keySet == null) {
            collections2.keySet = collections2.new KeySet();
        }
        return collections2.keySet;
    }

    @Override // java.util.Map
    public final void putAll(Map<? extends K, ? extends V> map) {
        // Grows once for the worst case in which no key is already present; keys that are already
        // present only leave spare capacity.
        ensureCapacity(map.size() + this.size);
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override // java.util.Map
    public final Collection<V> values() {
        MapCollections<K, V> collections2 = getCollections();
        if (collections2.values == null) {
            collections2.values = collections2.new ValuesCollection();
        }
        return collections2.values;
    }
}
