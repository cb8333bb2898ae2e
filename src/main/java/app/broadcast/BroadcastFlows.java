/*
 * Entry point for broadcast streams. observe wraps the context and filter in a ReportHub and hands
 * a new BroadcastEmitter to Observable.create, so each subscriber gets its own receiver
 * registration.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.reactivex.rxjava3.core.Observable;


public final class BroadcastFlows {

    /**
     * Shared callback with no behaviour, given to each BroadcastEmitter.
     */
    public static final NoOpCallback NO_OP = new NoOpCallback();

    public static Observable<Intent> observe(final Context context, final IntentFilter intentFilter) {
        return Observable.create(new BroadcastEmitter(new ReportHub(context, intentFilter)));
    }

    public static class NoOpCallback implements BroadcastCallback {
    }
}
