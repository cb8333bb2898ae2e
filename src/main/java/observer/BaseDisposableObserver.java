package observer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import s8.o_2;
import v8.c_2;

/**
 * 只能订阅一次的可取消观察者基类：上游的 {@link c_2} 保存在 {@link #upstream} 中，
 * 重复订阅时会取消新的上游并报告错误。
 *
 * @param <T> 订阅者所能接受的数值类型。
 */
public abstract class BaseDisposableObserver<T> implements o_2<T>, c_2 {
    /**
     * h() is true only while this field holds y8.c_2.DISPOSED; c() stores a value here only when
     * the field is still null.
     */
    public final AtomicReference<c_2> upstream = new AtomicReference<c_2>();

    // 订阅事件
    @Override
    public final void c(c_2 next) {
        Objects.requireNonNull(next, "next is null");
        // 只允许设置一次上游，重复订阅时取消新的上游
        if (!upstream.compareAndSet(null, next)) {
            // A second upstream is never stored: it gets f() and the first upstream stays in
            // place.
            next.f();
            // When the field already holds the DISPOSED marker, the extra c() is dropped quietly;
            // otherwise o9.a_2.c receives a repeated-subscription error.
            if (upstream.get() != y8.c_2.DISPOSED) {
                String name = this.getClass().getName();
                o9.a_2.c(new k4.b_2("It is not allowed to subscribe with a(n) " + name + " multiple times. Please create a fresh instance of " + name + " and subscribe that to the target source instead."));
            }
        }
    }

    /**
     * 取消操作
     */
    @Override
    public final void f() {
        y8.c_2.a(upstream);
    }

    // 是否已取消
    @Override
    public final boolean h() {
        return upstream.get() == y8.c_2.DISPOSED;
    }
}
