/*
 * Keeps a set's elements in an array ordered by hash code, with a parallel int array of those
 * hashes. A lookup is a binary search over the hashes followed by an equals scan across entries
 * that share a hash. Inserts and removals shift the tail of both arrays. Arrays of capacity 4 and
 * 8 are pooled in two static free lists guarded by the class lock and shared by all instances:
 * recycle pushes freed arrays and allocArrays pops them. Iteration goes through an
 * ArraySetCollections adapter created on first use.
 */
package app.collections;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import q5.SortedArrays;

public final class ArraySet<E> implements Collection<E>, Set<E> {
    /**
     * Heads of the two free lists. Each pooled Object[] holds the next head in slot 0 and its own
     * hashes array in slot 1. The counters cap each list at 10.
     */
    public static Object[] cache4;
    public static int cacheSize4;
    public static Object[] cache8;
    public static int cacheSize8;
    /**
     * Shared zero-length arrays for empty sets; recycle ignores them because their length is
     * neither 4 nor 8.
     */
    public static final int[] EMPTY_HASHES = new int[0];
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public ArraySetCollections collections;
    /**
     * Invariant: hashes[0..size) is ascending, and array[i] holds the element whose hash is
     * hashes[i]. A null element is stored with hash 0.
     */
    public int[] hashes;
    public Object[] array;
    public int size;

    public ArraySet() {
        this(0);
    }

    /**
     * Pools only arrays whose length is exactly 4 or 8, and only while that list holds fewer than
     * 10. Other lengths are left to garbage collection. i is the number of used slots. Slots
     * 2..i-1 are nulled so a pooled array holds no elements, and slots 0 and 1 are overwritten
     * with the link and the hashes array.
     */
    public static void recycle(int[] iArr, Object[] objArr, int i) {
        if (iArr.length == 8) {
            synchronized (ArraySet.class) {
                if (cacheSize8 < 10) {
                    objArr[0] = cache8;
                    objArr[1] = iArr;
                    for (int i2 = i - 1; i2 >= 2; i2--) {
                        objArr[i2] = null;
                    }
                    cache8 = objArr;
                    cacheSize8++;
                }
            }
        } else if (iArr.length == 4) {
            synchronized (ArraySet.class) {
                if (cacheSize4 < 10) {
                    objArr[0] = cache4;
                    objArr[1] = iArr;
                    for (int i3 = i - 1; i3 >= 2; i3--) {
                        objArr[i3] = null;
                    }
                    cache4 = objArr;
                    cacheSize4++;
                }
            }
        }
    }

    /**
     * Replaces hashes and array without copying, so callers must keep the old references and copy
     * from them. For sizes 4 and 8 it pops the list head, takes its hashes back from slot 1 and
     * clears the two link slots. Any other size, or an empty list, gets fresh arrays.
     */
    public final void allocArrays(int i) {
        Object[] objArr2;
        if (i == 8) {
            synchronized (ArraySet.class) {
                if (cache8 != null) {
                    objArr2 = cache8;
                    this.array = objArr2;
                    cache8 = (Object[]) objArr2[0];
                    this.hashes = (int[]) objArr2[1];
                    objArr2[1] = null;
                    objArr2[0] = null;
                    cacheSize8--;
                    return;
                }
            }
        } else if (i == 4) {
            synchronized (ArraySet.class) {
                if (cache4 != null) {
                    objArr2 = cache4;
                    this.array = objArr2;
                    cache4 = (Object[]) objArr2[0];
                    this.hashes = (int[]) objArr2[1];
                    objArr2[1] = null;
                    objArr2[0] = null;
                    cacheSize4--;
                    return;
                }
            }
        }
        this.hashes = new int[i];
        this.array = new Object[i];
    }

    /**
     * A capacity of 0 uses the shared empty arrays and allocates nothing.
     */
    public ArraySet(int i) {
        if (i == 0) {
            this.hashes = EMPTY_HASHES;
            this.array = EMPTY_ARRAY;
        } else {
            allocArrays(i);
        }
        this.size = 0;
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean add(E obj) {
        int i;
        int hash;
        // Null has no hashCode, so it is searched with hash 0.
        if (obj == null) {
            i = indexOfNull();
            hash = 0;
        } else {
            hash = obj.hashCode();
            i = indexOfHashed(obj, hash);
        }
        if (i >= 0) {
            return false;
        }
        // Turns the negative "not found" result into the insertion index; for example, -3 becomes
        // 2.
        int i2 = ~i;
        int i3 = this.size;
        // Capacity grows 0→4, 4→8, and from 8 upward by half: 8→12, 12→18.
        if (i3 >= this.hashes.length) {
            int i4 = 4;
            if (i3 >= 8) {
                i4 = (i3 >> 1) + i3;
            } else if (i3 >= 4) {
                i4 = 8;
            }
            int[] iArr = this.hashes;
            Object[] objArr = this.array;
            allocArrays(i4);
            int[] iArr2 = this.hashes;
            if (iArr2.length > 0) {
                System.arraycopy(iArr, 0, iArr2, 0, iArr.length);
                System.arraycopy(objArr, 0, this.array, 0, objArr.length);
            }
            // Must come after the copy, because recycle overwrites slots 0 and 1 of the old
            // arrays. Old empty arrays are ignored by recycle.
            recycle(iArr, objArr, this.size);
        }
        int i5 = this.size;
        // Shifts the tail right by one to open slot i2 while keeping the hashes in order.
        if (i2 < i5) {
            int[] iArr3 = this.hashes;
            int i6 = i2 + 1;
            System.arraycopy(iArr3, i2, iArr3, i6, i5 - i2);
            Object[] objArr2 = this.array;
            System.arraycopy(objArr2, i2, objArr2, i6, this.size - i2);
        }
        this.hashes[i2] = hash;
        this.array[i2] = obj;
        this.size++;
        return true;
    }

    @Override // java.util.Collection
    public final boolean addAll(Collection<? extends E> collection) {
        boolean z = false;
        // Grows once to the exact combined size instead of growing step by step during the adds.
        // Duplicates only leave spare room.
        int size2 = this.size + collection.size();
        int[] iArr = this.hashes;
        int length = iArr.length;
        if (length < size2) {
            Object[] objArr = this.array;
            allocArrays(size2);
            int i = this.size;
            if (i > 0) {
                System.arraycopy(iArr, 0, this.hashes, 0, i);
                System.arraycopy(objArr, 0, this.array, 0, this.size);
            }
            recycle(iArr, objArr, this.size);
        }
        Iterator<? extends E> it2 = collection.iterator();
        while (it2.hasNext()) {
            z |= add(it2.next());
        }
        return z;
    }

    /**
     * Returns the element's index, or the complement of where it should be inserted. The binary
     * search may land anywhere inside a run of equal hashes, so the code scans forward and then
     * backward. On a miss it returns ~i3, one past the end of the run, so the new element goes
     * after every entry with that hash. Example: hashes [5,7,7,9], 7 not matched, i3 = 3, returns
     * -4, and add inserts at 3.
     */
    public final int indexOfHashed(Object obj, int i) {
        int i2 = this.size;
        if (i2 == 0) {
            return -1;
        }
        int f = SortedArrays.binarySearch(this.hashes, i2, i);
        // A negative result means no element has this hash, and it already encodes the insertion
        // point.
        if (f < 0) {
            return f;
        }
        if (obj.equals(this.array[f])) {
            return f;
        }
        int i3 = f + 1;
        while (i3 < i2 && this.hashes[i3] == i) {
            if (obj.equals(this.array[i3])) {
                return i3;
            }
            i3++;
        }
        int i4 = f - 1;
        while (i4 >= 0 && this.hashes[i4] == i) {
            if (obj.equals(this.array[i4])) {
                return i4;
            }
            i4--;
        }
        return ~i3;
    }

    @Override // java.util.Set, java.util.Collection
    public final void clear() {
        int i = this.size;
        // An empty set is left as it is; only arrays that hold elements are offered to the pool.
        if (i != 0) {
            recycle(this.hashes, this.array, i);
            this.hashes = EMPTY_HASHES;
            this.array = EMPTY_ARRAY;
            this.size = 0;
        }
    }

    @Override // java.util.Collection
    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override // java.util.Collection
    public final boolean containsAll(Collection<?> collection) {
        Iterator<?> it2 = collection.iterator();
        while (it2.hasNext()) {
            if (!contains(it2.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same search as indexOfHashed with hash 0, but it compares by identity with null.
     */
    public final int indexOfNull() {
        int i = this.size;
        if (i == 0) {
            return -1;
        }
        int f = SortedArrays.binarySearch(this.hashes, i, 0);
        if (f < 0) {
            return f;
        }
        if (this.array[f] == null) {
            return f;
        }
        int i2 = f + 1;
        while (i2 < i && this.hashes[i2] == 0) {
            if (this.array[i2] == null) {
                return i2;
            }
            i2++;
        }
        for (int i3 = f - 1; i3 >= 0 && this.hashes[i3] == 0; i3--) {
            if (this.array[i3] == null) {
                return i3;
            }
        }
        return ~i2;
    }

    public final int indexOf(Object obj) {
        return obj == null ? indexOfNull() : indexOfHashed(obj, obj.hashCode());
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean isEmpty() {
        return this.size <= 0;
    }

    @Override // java.util.Collection, java.lang.Iterable
    public final Iterator<E> iterator() {
        // Builds the adapter and its key view on first call, then returns a fresh iterator from
        // that view.
        if (this.collections == null) {
            this.collections = new ArraySetCollections(this);
        }
        MapCollections collections2 = this.collections;
        if (collections2.keySet == null) {
            collections2.keySet = collections2.new KeySet();
        }
        return collections2.keySet.iterator();
    }

    /**
     * i must be in [0, size). Removing the last element returns the arrays to the pool and
     * switches back to the shared empty arrays. Otherwise the tail shifts left in place, unless
     * capacity exceeds 8 and fewer than a third of the slots were in use.
     */
    public final E removeAt(int i) {
        E e = (E) this.array[i];
        int i2 = this.size;
        if (i2 <= 1) {
            recycle(this.hashes, this.array, i2);
            this.hashes = EMPTY_HASHES;
            this.array = EMPTY_ARRAY;
            this.size = 0;
        } else {
            int[] iArr = this.hashes;
            int length = iArr.length;
            int i3 = 8;
            // Shrink example: capacity 24, size 7, and 7 < 8, so the new capacity is 8. Capacity
            // 36, size 11, and 11 < 12, so the new capacity is 11 + 5 = 16.
            if (length <= 8 || i2 >= iArr.length / 3) {
                int i4 = i2 - 1;
                this.size = i4;
                if (i < i4) {
                    int i5 = i + 1;
                    System.arraycopy(iArr, i5, iArr, i, i4 - i);
                    Object[] objArr = this.array;
                    System.arraycopy(objArr, i5, objArr, i, this.size - i);
                }
                // Clears the vacated last slot so the array no longer references the removed
                // element.
                this.array[this.size] = null;
            } else {
                if (i2 > 8) {
                    i3 = i2 + (i2 >> 1);
                }
                int[] iArr2 = this.hashes;
                Object[] objArr2 = this.array;
                // Copies the prefix before i and the suffix after i into the new arrays, skipping
                // the removed slot. The old arrays are longer than 8, so they are not pooled.
                allocArrays(i3);
                this.size--;
                if (i > 0) {
                    System.arraycopy(iArr2, 0, this.hashes, 0, i);
                    System.arraycopy(objArr2, 0, this.array, 0, i);
                }
                int i6 = this.size;
                if (i < i6) {
                    int i7 = i + 1;
                    System.arraycopy(iArr2, i7, this.hashes, i, i6 - i);
                    System.arraycopy(objArr2, i7, this.array, i, this.size - i);
                }
            }
        }
        return e;
    }

    @Override // java.util.Collection
    public final boolean remove(Object obj) {
        int indexOf = indexOf(obj);
        if (indexOf >= 0) {
            removeAt(indexOf);
            return true;
        }
        return false;
    }

    @Override // java.util.Collection
    public final boolean removeAll(Collection<?> collection) {
        Iterator<?> it2 = collection.iterator();
        boolean z = false;
        while (it2.hasNext()) {
            z |= remove(it2.next());
        }
        return z;
    }

    @Override // java.util.Collection
    public final boolean retainAll(Collection<?> collection) {
        boolean z = false;
        // Walks from the end so that removeAt's left shift only moves entries that were already
        // checked.
        for (int i = this.size - 1; i >= 0; i--) {
            if (!collection.contains(this.array[i])) {
                removeAt(i);
                z = true;
            }
        }
        return z;
    }

    @Override // java.util.Collection
    public final int size() {
        return this.size;
    }

    @Override // java.util.Collection
    public final Object[] toArray() {
        Object[] objArr = new Object[this.size];
        System.arraycopy(this.array, 0, objArr, 0, this.size);
        return objArr;
    }

    @Override // java.util.Collection
    public final <T> T[] toArray(T[] tArr) {
        if (tArr.length < this.size) {
            // When the given array is too short, makes one of the same component type that is
            // exactly size long.
            T[] tArr2 = (T[]) ((Object[]) Array.newInstance(tArr.getClass().getComponentType(), this.size));
            tArr = tArr2;
        }
        System.arraycopy(this.array, 0, tArr, 0, this.size);
        // Nulls the slot right after the last element, as Collection.toArray requires when the
        // array is longer.
        if (tArr.length > this.size) {
            tArr[this.size] = null;
        }
        return tArr;
    }

    @Override // java.util.Set, java.lang.Object, java.util.Collection
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equal to any Set of the same size that contains every element of this set.
        if (!(obj instanceof Set)) {
            return false;
        }
        Set set = (Set) obj;
        if (this.size != set.size()) {
            return false;
        }
        for (int i2 = 0; i2 < this.size; i2++) {
            try {
                if (!set.contains(this.array[i2])) {
                    return false;
                }
            } catch (NullPointerException | ClassCastException unused) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Set, java.lang.Object, java.util.Collection
    public final int hashCode() {
        // The sum of the stored hashes equals the sum of the element hashCodes with null counted
        // as 0, as the Set contract requires. Overflow wraps.
        int[] iArr = this.hashes;
        int i = this.size;
        int i2 = 0;
        for (int i3 = 0; i3 < i; i3++) {
            i2 += iArr[i3];
        }
        return i2;
    }

    @Override
    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder(this.size * 14);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object obj = this.array[i];
            // A set that contains itself prints a placeholder instead of recursing without end.
            if (obj != this) {
                sb.append(obj);
            } else {
                sb.append("(this Set)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
