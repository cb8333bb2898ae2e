package observer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.exceptions.ProtocolViolationException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.disposables.Disposable;

/**
 * 只能订阅一次的可取消观察者基类：上游的 {@link Disposable} 保存在 {@link #upstream} 中，
 * 重复订阅时会取消新的上游并报告错误。
 *
 * @param <T> 订阅者所能接受的数值类型。
 */
public abstract class BaseDisposableObserver<T> implements Observer<T>, Disposable {
    /**
     * h() is true only while this field holds DisposableHelper.DISPOSED; c() stores a value here only when
     * the field is still null.
     */
    public final AtomicReference<Disposable> upstream = new AtomicReference<Disposable>();

    // 订阅事件
    @Override
    public final void onSubscribe(Disposable next) {
        Objects.requireNonNull(next, "next is null");
        // 只允许设置一次上游，重复订阅时取消新的上游
        if (!upstream.compareAndSet(null, next)) {
            // A second upstream is never stored: it gets f() and the first upstream stays in
            // place.
            next.dispose();
            // When the field already holds the DISPOSED marker, the extra c() is dropped quietly;
            // otherwise o9.a_2.c receives a repeated-subscription error.
            if (upstream.get() != DisposableHelper.DISPOSED) {
                String name = this.getClass().getName();
                RxJavaPlugins.onError(new ProtocolViolationException("It is not allowed to subscribe with a(n) " + name + " multiple times. Please create a fresh instance of " + name + " and subscribe that to the target source instead."));
            }
        }
    }

    /**
     * 取消操作
     */
    @Override
    public final void dispose() {
        DisposableHelper.dispose(upstream);
    }

    // 是否已取消
    @Override
    public final boolean isDisposed() {
        return upstream.get() == DisposableHelper.DISPOSED;
    }
}
