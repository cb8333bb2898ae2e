/*
 * Wraps a downstream observer so that events arriving from several threads reach it one at a time.
 * A thread that finds emitting false delivers directly, then drains whatever other threads queued
 * meanwhile; a thread that finds emitting true only enqueues. The volatile terminated flag allows
 * a quick exit before locking, and once a terminal event is delivered or queued, later events are
 * dropped.
 */
package observer;

import io.reactivex.internal.util.NotificationLite;

import io.reactivex.Observer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.disposables.Disposable;

/**
 * 序列化 onNext, onError和onCompleted 方法.
 * <p>
 * 当调用某观察者订阅的事件在很多线程并发调用，你可以考虑使用SerializedObserver的包装。
 * <p>
 * SerializedObserver使用同步方法在多线程竟争同一个观察者接收OnNext、onCompleted和onError。
 *
 * @param <T> 观察者所能接受的数值类型
 */
public final class SerializedObserver<T> implements Observer<T>, Disposable {
    /**
     * 上游的可取消引用
     */
    public Disposable upstream;

    /**
     * 事件发生中标志位
     */
    public boolean emitting;

    /**
     * 队列
     */
    public LinkedArrayQueue<Object> queue;

    /**
     * 中断状态，当且仅当 onCompleted() 或者 onError() 触发而改变
     */
    public volatile boolean terminated;

    /**
     * 实际底层观察者（接收者）
     */
    public final Observer<? super T> downstream;

    public SerializedObserver(Observer<? super T> downstream) {
        this.downstream = downstream;
    }

    // 订阅事件
    @Override
    public final void onSubscribe(Disposable d) {
        // validate accepts only the first upstream; a second one is disposed, and RxJava reports a
        // protocol violation.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            // Downstream receives this wrapper, so its dispose calls reach the real upstream
            // through dispose below.
            downstream.onSubscribe(this);
        }
    }

    // onNext 事件
    @Override
    public final void onNext(T value) {
        if (terminated) {
            return;
        }
        // 不允许发送 null 值
        if (value == null) {
            // A null value cancels the upstream and becomes an error through the normal onError
            // path.
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }

        synchronized (this) {
            if (terminated) {
                return;
            }

            // Another thread is delivering, so the value is stored for that thread to drain
            // instead of being delivered here.
            if (emitting) {
                LinkedArrayQueue<Object> q = queue;
                if (q == null) {
                    q = new LinkedArrayQueue<Object>();
                    queue = q;
                }
                q.a(value);
                return;
            }

            // emitting is set under the lock, but delivery happens outside it, so downstream
            // callbacks never run while this monitor is held.
            emitting = true;
        }

        downstream.onNext(value);

        // 依次投递发送期间进入队列的事件，遇到终止事件时停止
        while (true) {
            // Each pass takes the whole queue under the lock and clears the field, so new events
            // start a fresh queue. emitting is cleared in the same locked step that finds no
            // queue, so no event is left undelivered.
            LinkedArrayQueue<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            boolean finished = false;
            Object[] array = q.a;
            outer:
            while (array != null) {
                // Each array holds four items, slot 4 links to the next array, and a null item
                // marks the end of the filled part.
                for (int index = 0; index < 4; index++) {
                    Object item = array[index];
                    if (item == null) {
                        break;
                    }
                    // accept returns true after delivering a completion or error, which ends
                    // draining and leaves emitting set so that nothing more is sent.
                    if (NotificationLite.accept(item, downstream)) {
                        finished = true;
                        break outer;
                    }
                }
                array = (Object[]) array[4];
            }
            if (finished) {
                return;
            }
        }
    }

    // onError 事件
    @Override
    public final void onError(Throwable e) {
        //如果当前就终端了
        if (terminated) {
            // An error that arrives after termination goes to the global RxJava handler instead of
            // being dropped.
            RxJavaPlugins.onError(e);
            return;
        }

        boolean reportError;
        synchronized (this) {
            if (terminated) {
                reportError = true;
            } else
            if (emitting) {
                // Setting terminated makes later onNext and onComplete calls return at once; the
                // thread already draining delivers the error.
                terminated = true;
                LinkedArrayQueue<Object> q = queue;
                if (q == null) {
                    q = new LinkedArrayQueue<Object>();
                    queue = q;
                }
                // 错误事件写入队列的第一个位置
                q.a[0] = NotificationLite.error(e);
                return;
            } else {
                // No thread is emitting, so this thread claims emission and delivers the error
                // itself after leaving the lock.
                reportError = false;
                terminated = true;
                emitting = true;
            }
        }

        if (reportError) {
            RxJavaPlugins.onError(e);
            return;
        }

        downstream.onError(e);
    }

    // onComplete 事件
    @Override
    public final void onComplete() {
        //如果当前就终端了
        if (terminated) {
            return;
        }

        synchronized (this) {
            if (terminated) {
                return;
            }

            if (emitting) {
                LinkedArrayQueue<Object> q = queue;
                if (q == null) {
                    q = new LinkedArrayQueue<Object>();
                    queue = q;
                }
                // Completion is queued behind the pending values, so it reaches downstream after
                // them.
                q.a(NotificationLite.complete());
                return;
            }

            // Claiming emission before delivery keeps any concurrent onNext from queueing behind
            // the terminal event.
            terminated = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    // 取消操作
    @Override
    public final void dispose() {
        upstream.dispose();
    }

    // 是否已取消
    @Override
    public final boolean isDisposed() {
        return upstream.isDisposed();
    }
}
