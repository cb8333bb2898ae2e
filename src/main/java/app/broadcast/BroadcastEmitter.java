/*
 * Turns Android broadcasts into an RxJava stream. Each subscription registers its own receiver on
 * the context held in the ReportHub, using that hub's intent filter, and pushes every received
 * intent to the subscriber. A cancellable that unregisters the same receiver is attached to the
 * emitter, so the registration ends when the subscription is disposed.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Cancellable;


import java.util.Objects;



public final class BroadcastEmitter implements ObservableOnSubscribe<Intent> {

    /**
     * Set by the constructor to the shared no-op callback.
     */
    public final BroadcastCallback callback;
    public final ReportHub hub;

    public BroadcastEmitter(final ReportHub hub) {
        this.hub = hub;
        this.callback = BroadcastFlows.NO_OP;
    }

    @Override
    public final void subscribe(final ObservableEmitter<Intent> emitter) {
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(final Context context, final Intent intent) {
                emitter.onNext(intent);
                // For ordered broadcasts the only extra step is a non-null check on the callback.
                if (this.isOrderedBroadcast()) {
                    Objects.requireNonNull(callback);
                }
            }
        };
        // Unregisters the receiver once the subscription is disposed.
        final Cancellable cancelAction = new Cancellable() {
            @Override
            public final void cancel() {
                ((Context) hub.head).unregisterReceiver(receiver);
            }
        };
        // Installed before registerReceiver, so the receiver object it unregisters is the one
        // registered below.
        emitter.setCancellable(cancelAction);
        final ReportHub hub = this.hub;
        ((Context) hub.head).registerReceiver(receiver, (IntentFilter) hub.tail);
    }
}
