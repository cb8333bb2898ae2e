/*
 * Adapts an ArraySet to the MapCollections callbacks so the set can reuse its key view for
 * iteration. Each slot's single element acts as the key, index lookups go to the set's indexOf,
 * put adds only the key, and removal and clear are forwarded to the set. Map access and value
 * replacement throw UnsupportedOperationException because a set has no values.
 */
package app.collections;

import java.util.Map;

public final class ArraySetCollections extends MapCollections<Object, Object> {
    public final ArraySet set;

    public ArraySetCollections(ArraySet set) {
        this.set = set;
    }

    @Override // app.collections.MapCollections
    public final int collectionSize() {
        return this.set.size;
    }

    @Override // app.collections.MapCollections
    public final Object collectionGetEntry(int index, int offset) {
        // The offset is ignored: key and value both resolve to the same element.
        return this.set.array[index];
    }

    @Override // app.collections.MapCollections
    public final int collectionIndexOfKey(Object key) {
        return this.set.indexOf(key);
    }

    @Override // app.collections.MapCollections
    public final int collectionIndexOfValue(Object key) {
        // A value lookup is the same as a key lookup, since each element is both.
        return this.set.indexOf(key);
    }

    @Override // app.collections.MapCollections
    public final Map<Object, Object> collectionGetMap() {
        throw new UnsupportedOperationException("not a map");
    }

    @Override // app.collections.MapCollections
    public final void collectionPut(Object key, Object value) {
        this.set.add(key);
    }

    @Override // app.collections.MapCollections
    public final Object collectionSetValue(int index, Object value) {
        throw new UnsupportedOperationException("not a map");
    }

    @Override // app.collections.MapCollections
    public final void collectionRemoveAt(int index) {
        this.set.removeAt(index);
    }

    @Override // app.collections.MapCollections
    public final void collectionClear() {
        this.set.clear();
    }
}
