/*
 * Shows one host-list node that arrives as a parcelable argument. onCreate reads the node and the
 * VPN controller. onViewCreated then fills the fixed fields and buttons and attaches observers
 * bound to the view lifecycle. A fragment-scoped view model, filled by a loader on its own thread,
 * supplies the version, host name, last activity, connection flag and status; the status observer
 * writes the status text. onDestroyView stops the view model, and ping hands this screen's
 * container to a PingFragment.
 */
package app.hostlist;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.Locale;

import about.ClickDispatcher;
import app.connection.ServiceState;
import app.connection2.DispatchingCallback;
import app.connection2.ViewUpdateCallback;
import app.databinding.HostInfoBinding;
import app.di.VpnController;
import app.dispatch2.MultiHandler;
import app.dispatch3.SwitchCallback;
import app.ui.MultiActionClickListener;
import app.ui.ScreenClickRouter;
import hostlist.NodeInfoLoader;
import hostlist.NodeInfoViewModel;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import vpn.task.HostRecord;
import vpn.task.TaskType;

/**
 * Details of one node of the host list (argument "node"): name, id, IP, and what the node itself
 * reports (version, host name, last activity). A coordinator of the own network can be made the
 * active one; the node's web page can be opened and the node pinged.
 */
public final class HostInfoFragment extends Fragment {
    public static final Logger LOG = LoggerFactory.getLogger(HostInfoFragment.class);
    public static final Logger logger = LOG;
    /**
     * Day.month.year with 24-hour time, in the default locale taken when the class loads.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
    public static final String ARG_NODE = "node";

    public HostInfoBinding binding;
    public HostRecord node;
    public VpnController controller;
    public NodeInfoViewModel viewModel;

    public static HostInfoFragment newInstance(HostRecord node) {
        HostInfoFragment fragment = new HostInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_NODE, node);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The node must be in the arguments, as newInstance puts it. requireArguments throws when
        // the fragment has no arguments at all.
        node = requireArguments().getParcelable(ARG_NODE);
        controller = CaltaLioClientApp.getDi().getVpnController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = HostInfoBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.nameText.setText(node.label);
        binding.idText.setText(node.formatHexId() + " (" + node.networkPrefix() + ")");
        binding.ipText.setText(node.formatIp());
        binding.hostIcon.setImageDrawable(getNodeIcon(getResources(), node));
        // Only a coordinator of the own network (the id's upper 16 bits) that is not the active one
        // yet may be chosen.
        HostRecord own = controller.hashStore.getOwnNode();
        // Example: ids 0x1A2B0005 and 0x1A2B0010 both shift to 0x1A2B and match. When there is no
        // own node (null), no node counts as a coordinator.
        boolean coordinator = node.hasServerTask() && own != null && node.id >> 16 == own.id >> 16;
        // For a coordinator, dirty marks the active one: it shows the indicator, otherwise the
        // set-active button shows. A node that is not a coordinator shows neither.
        binding.activeIndicator.setVisibility(coordinator && node.dirty ? View.VISIBLE : View.GONE);
        binding.setActiveButton.setVisibility(coordinator && !node.dirty ? View.VISIBLE : View.GONE);
        binding.setActiveButton.setOnClickListener(new ClickDispatcher(this, 13));
        binding.openWebButton.setOnClickListener(new MultiActionClickListener(this, 18));
        binding.pingButton.setOnClickListener(v -> openPing());
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(node.label);
        toolbar.setNavigationOnClickListener(new ScreenClickRouter(this, 13));

        // Scoped to this fragment, so the view model survives a recreated view but not the
        // fragment itself.
        viewModel = new ViewModelProvider(this).get(NodeInfoViewModel.class);
        viewModel.version.observe(getViewLifecycleOwner(), new DispatchingCallback(this, 2));
        viewModel.hostName.observe(getViewLifecycleOwner(), new ViewUpdateCallback(this, 2));
        viewModel.lastActive.observe(getViewLifecycleOwner(), new MultiHandler(this, 27));
        viewModel.connected.observe(getViewLifecycleOwner(), new SwitchCallback(this, 25));
        viewModel.status.observe(getViewLifecycleOwner(), status -> binding.statusText.setText(status.second));
        loadNodeInfo();
    }

    /** Asks the node for its own information; without a running VPN only "no connection" shows. */
    private void loadNodeInfo() {
        viewModel.nodeId = node.id;
        // The status is read only once, here. A VPN that starts later does not change loading
        // until the view is created again.
        viewModel.loading = ServiceState.isActive(CaltaLioClientApp.getDi().getStatusStore().getMainStatus());
        // Reset to true on every load, before the loader thread starts.
        viewModel.connected.setValue(true);
        NodeInfoLoader loader = new NodeInfoLoader(viewModel, node.id);
        // Every view creation starts one more named thread. onDestroyView calls viewModel.stop
        // when the view goes away.
        new Thread(loader::run, "NodeInfoLoader").start();
    }

    private void openPing() {
        LOG.debug("USER: ping {}", node.formatIp());
        PingFragment ping = new PingFragment();
        Bundle args = new Bundle();
        args.putString("host", node.formatIp());
        ping.setArguments(args);
        // Replaces whatever is in this fragment's parent container, found through the view's
        // parent, so PingFragment takes this screen's place. Popping the back-stack entry named
        // after PingFragment brings this screen back.
        getParentFragmentManager().beginTransaction()
                .replace(((ViewGroup) requireView().getParent()).getId(), ping, PingFragment.class.getSimpleName())
                .addToBackStack(PingFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewModel is only set in onViewCreated, so this check covers a view destroyed before
        // that ran.
        if (viewModel != null) {
            viewModel.stop();
        }
    }

    /** The same icon the host list shows for the node. */
    public Drawable getNodeIcon(Resources resources, HostRecord node) {
        // A coordinator gets the coordinator icon, with the active variant when dirty. Other nodes
        // are told apart by the mobile client task, and each of these gets its connect variant
        // when hasCaltalioConnect is true.
        int icon;
        if (node.hasServerTask()) {
            icon = node.dirty ? R.drawable.ic_hostlist_coord_active : R.drawable.ic_hostlist_coord;
        } else if (node.hasTask(TaskType.TASK_CLIENT_MOBILE)) {
            icon = node.hasCaltalioConnect() ? R.drawable.ic_hostlist_mobile_connect : R.drawable.ic_hostlist_mobile;
        } else {
            icon = node.hasCaltalioConnect() ? R.drawable.ic_hostlist_pc_connect : R.drawable.ic_hostlist_pc;
        }
        // Passing a null theme loads the drawable without applying any theme attributes.
        return resources.getDrawable(icon, null);
    }
}
