package app.callbacks;

import androidx.work.ListenableWorker;

import java.io.IOException;

import io.reactivex.functions.Function;

/**
 * Maps a failure of a worker's Rx chain to the worker result (kind 3, NvsSyncWorker): an I/O
 * error (no network, server unreachable) is retried later, any other error fails the work.
 */
public final class ResultDispatcher implements Function<Throwable, ListenableWorker.Result> {
    public final Object owner;
    public final int kind;

    public ResultDispatcher(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public ListenableWorker.Result apply(Throwable error) {
        if (error instanceof IOException || error.getCause() instanceof IOException) {
            return ListenableWorker.Result.retry();
        }
        return ListenableWorker.Result.failure();
    }
}
