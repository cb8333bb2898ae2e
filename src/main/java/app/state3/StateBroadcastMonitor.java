/*
 * Base for monitors that turn system broadcasts into typed state for a set of listeners. A
 * StateReceiver is registered on the application context only while keepAlive is set or a listener
 * exists; updateReceiver must be called after either changes to bring registration in line.
 */
package app.state3;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;

import app.oblanex.StateSource;

public abstract class StateBroadcastMonitor<StateT> {
    public final StateSource source;
    public final IntentFilter filter;
    public final Context appContext;

    public final HashSet<StateListener<StateT>> listeners = new HashSet<>();
    public StateReceiver receiver = null;
    public volatile boolean keepAlive = false;

    public StateBroadcastMonitor(StateSource source, IntentFilter filter, Context context) {
        this.source = source;
        this.filter = filter;
        // The application context keeps registration from holding a shorter-lived context; the
        // given context is the fallback when it is null.
        Context appContext = context.getApplicationContext();
        this.appContext = appContext != null ? appContext : context;
    }

    public abstract void onBroadcast(Context context, Intent intent);

    public final synchronized void dispatch(StateT state) {
        // Iterates a copy so a listener may add or remove listeners during its callback without
        // disturbing this loop.
        for (StateListener<StateT> l : new HashSet<>(this.listeners)) {
            l.onStateChanged(state);
        }
    }

    public final void updateReceiver() {
        if ((this.keepAlive || !this.listeners.isEmpty()) && this.receiver == null) {
            this.receiver = new StateReceiver(this);
            this.appContext.registerReceiver(this.receiver, this.filter);
        }
        if (!this.keepAlive && this.listeners.isEmpty() && this.receiver != null) {
            this.appContext.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }
}
