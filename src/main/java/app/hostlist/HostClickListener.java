/*
 * Forwards a tap on a host row to the adapter's listener with the HostRecord bound to that row;
 * the listener is read at click time, not at construction.
 */
package app.hostlist;

import android.view.View;

import vpn.task.HostRecord;

/**
 * Listener, запускаемый при нажатии на узел в списке.
 */
public final class HostClickListener implements View.OnClickListener {
    public final HostListAdapter adapter;
    public final HostRecord node;

    public HostClickListener(HostListAdapter adapter, HostRecord node) {
        this.adapter = adapter;
        this.node = node;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.onHostItemClick(node);
    }
}
