/*
 * Builds an insertion-ordered union of a set and any iterable: the receiver's elements come first,
 * then iterable elements not already present, in a LinkedHashSet whose capacity comes from both
 * sizes.
 */
package app.collections2;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import app.crypto.util.JwkHelpers;

public final class SetExtensionsKt {
    public static final <T> Set<T> union(Set<? extends T> $this$union, Iterable<? extends T> iterable) {
        Number number = iterable instanceof Collection ? Integer.valueOf(((Collection) iterable).size()) : null;
        // When the iterable is not a Collection its size is unknown, so twice the receiver's size
        // stands in as the estimate.
        int size = JwkHelpers.Companion.growCapacity(number == null ? $this$union.size() * 2 : number.intValue() + $this$union.size());
        LinkedHashSet linkedHashSet = new LinkedHashSet(size);
        linkedHashSet.addAll($this$union);
        CollectionsKt.addAll(linkedHashSet, iterable);
        return linkedHashSet;
    }
}
