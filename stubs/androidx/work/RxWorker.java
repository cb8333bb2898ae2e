// Stand-in for androidx.work.RxWorker from androidx.work:work-rxjava2, which is not served. It does what
// the library class does: the Single from createWork() is subscribed on getBackgroundScheduler(), its
// value or error completes the work, and stopping the worker disposes the subscription.
package androidx.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class RxWorker extends ListenableWorker {
    private Disposable subscription;

    public RxWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    public abstract Single<Result> createWork();

    /** The scheduler createWork() runs on: by default the worker's background executor. */
    @NonNull
    protected Scheduler getBackgroundScheduler() {
        Executor executor = getBackgroundExecutor();
        return Schedulers.from(executor);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        final SettableFuture<Result> future = SettableFuture.create();
        subscription = createWork()
                .subscribeOn(getBackgroundScheduler())
                .subscribe(future::set, future::setException);
        return future;
    }

    @Override
    public void onStopped() {
        super.onStopped();
        Disposable d = subscription;
        if (d != null) {
            d.dispose();
        }
    }
}
