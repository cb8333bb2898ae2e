package hostlist;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import disposal.DisposableUtils;

import java.util.Date;

import observers.ConsumerObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

import tuples.Tuple;

public final class NodeInfoViewModel extends ViewModel {

    public static final Logger LOG = LoggerFactory.getLogger(NodeInfoViewModel.class);

    public MutableLiveData<String> version;
    public MutableLiveData<String> hostName;
    public MutableLiveData<Boolean> connected;
    public MutableLiveData<Tuple<Boolean, String>> status;
    public MutableLiveData<Date> lastActive;

    public NativeCore nodeInfoProvider;
    /**
     * Read by NodeInfoLoader. False makes it report no connection.
     */
    public boolean loading;
    public long nodeId;

    public ConsumerObserver disposable;

    public NodeInfoViewModel() {
        this.connected = new MutableLiveData<>();
        this.version = new MutableLiveData<>();
        this.hostName = new MutableLiveData<>();
        this.status = new MutableLiveData<>();
        this.lastActive = new MutableLiveData<>();
        this.loading = false;
        this.nodeId = 0;

        // Injection runs before the fields are reset and connected is set.
        CaltaLioClientApp.getDi().inject(this);

        resetFields();
        this.connected.k(false);
    }

    public final void resetFields() {
        version.k(null);
        hostName.k(null);
        // Starts with the same flag as the failure states and empty text.
        status.k(new Tuple<>(true, ""));
        lastActive.k(null);
    }

    /**
     * Safe to repeat. The disposable is nulled, so a second call only posts connected as false
     * again.
     */
    public final void stop() {
        connected.k(false);
        if (disposable != null) {
            DisposableUtils.dispose(disposable);
            disposable = null;
        }
    }

    @Override
    public final void onCleared() {
        // Clearing always stops any pending load.
        stop();
    }
}
