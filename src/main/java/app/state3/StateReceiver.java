package app.state3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The broadcast receiver a StateBroadcastMonitor registers: hands each broadcast to the monitor.
 */
public final class StateReceiver extends BroadcastReceiver {
    public final StateBroadcastMonitor<?> monitor;

    public StateReceiver(StateBroadcastMonitor<?> monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        monitor.onBroadcast(context, intent);
    }
}
