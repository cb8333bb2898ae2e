/*
 * Runnable that fills a NodeInfoViewModel's LiveData for one node id and then stops the model.
 * When the model is loading, it asks the model's node info provider; otherwise it reports no
 * connection. Each path posts a status pair whose Boolean is true for the unavailable and
 * disconnected cases and false only when info was found.
 */
package hostlist;

import android.content.Context;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;

import android.util.Pair;

import ru.meldator.vipnetandroid.core.NodeInfo;
import ru.meldator.vipnetandroidclient.R;

public final class NodeInfoLoader implements Runnable {

    public final NodeInfoViewModel viewModel;
    public final long nodeId;

    public NodeInfoLoader(NodeInfoViewModel viewModel, long nodeId) {
        this.viewModel = viewModel;
        this.nodeId = nodeId;
    }

    @Override
    public final void run() {
        if (viewModel.loading) {

            NodeInfo nodeInfo = viewModel.nodeInfoProvider.getNodeInfo(nodeId);
            // A null from the provider is the only case that posts the unavailable message.
            if (nodeInfo == null) {
                // Node unavailable
                viewModel.status.postValue(new Pair<>(true, "Node info is unavailable"));

            } else {

                viewModel.version.postValue(nodeInfo.getVersion());
                viewModel.hostName.postValue(nodeInfo.getHostName());
                viewModel.status.postValue(new Pair<>(false, nodeInfo.getOsVersion()));
                viewModel.lastActive.postValue(nodeInfo.getLastActiveUser());

            }

        } else {

            // Disconnected
            final Context context = ((AppMembersInjector) AppInjectorHolder.getInjector()).getContext();
            // The message text comes from a string resource, read through the application context
            // that the injector supplies.
            viewModel.status.postValue(new Pair<>(true, context.getString(R.string.host_no_connection)));

        }

        // Runs on both paths, so connected ends false and the model's subscription is disposed
        // after each load.
        viewModel.stop();
    }
}
