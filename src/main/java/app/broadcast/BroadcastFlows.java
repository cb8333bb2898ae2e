package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import observables.CreateObservable;

import reactive.Observable2;

public final class BroadcastFlows {

    public static final NoOpCallback NO_OP = new NoOpCallback();

    /**
     * Each subscription registers its own receiver for the filter, and disposing it unregisters
     * that receiver.
     */
    public static Observable2<Intent> observe(final Context context, final IntentFilter intentFilter) {
        return new CreateObservable<>(new BroadcastEmitter(new ReportHub(context, intentFilter)));
    }

    public static class NoOpCallback implements BroadcastCallback {
    }
}
