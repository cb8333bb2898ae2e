/*
 * Pairs an executor with a map cache; by its annotation, the cache is accessed only while holding
 * this object's lock.
 */
package app.instanceid;

import androidx.collection.ArrayMap;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class ExecutorHolder {
    public final Executor executor;
    @GuardedBy("this")
    public final ArrayMap cache = new ArrayMap<>();

    public ExecutorHolder(Executor executor) {
        this.executor = executor;
    }
}
