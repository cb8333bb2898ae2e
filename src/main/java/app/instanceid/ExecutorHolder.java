package app.instanceid;

import collection.CompactLookupMap;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class ExecutorHolder {
    public final Executor executor;
    @GuardedBy("this")
    public final CompactLookupMap cache = new CompactLookupMap<>();

    public ExecutorHolder(Executor executor) {
        this.executor = executor;
    }
}
