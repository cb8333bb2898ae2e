/*
 * Runs one of two actions chosen by kind. Kind 0 releases a database handle through a
 * ReleaseHolder's releaser. Any other kind shows msg as a short toast in the context of an
 * AdminPasswordBinding's root view.
 */
package app.dispatch2;

import android.content.Context;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import bindings.AdminPasswordBinding;
import android.widget.Toast;

/**
 * Runnable, выполняющий действие, выбранное по kind.
 */
public final class ToastRunnable implements Runnable {

    public final int kind;
    public final Object target;
    /**
     * Used only by the toast branch, where it must be non-null or the null check throws.
     */
    public final String msg;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    DatabaseHandle.Releaser releaser = ((ReleaseHolder) target).releaser;
                    new ArrayList<>(0);
                    releaser.release();
                    return;
                }
            default:
                {
                    AdminPasswordBinding binding = (AdminPasswordBinding) target;
                    String toast = this.msg;

                    Intrinsics.checkNotNullParameter(binding, "this$0");
                    Intrinsics.checkNotNullParameter(toast, "$toast");

                    // Toast.makeText needs a thread with a Looper, such as the main thread.
                    Toast.makeText(binding.getRoot().getContext(), toast, Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }

    public ToastRunnable(Object target, String msg, int kind) {
        this.kind = kind;
        this.target = target;
        this.msg = msg;
    }
}
