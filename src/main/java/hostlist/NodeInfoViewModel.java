/*
 * Holds the LiveData shown for one node, which NodeInfoLoader fills, and ends a load through
 * stop(). The constructor creates the LiveData, runs member injection, then posts cleared values
 * and connected=false. stop() posts connected=false and disposes any running subscription, and
 * onCleared reuses stop().
 */
package hostlist;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.internal.observers.LambdaObserver;

import java.util.Date;



import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

import android.util.Pair;

public final class NodeInfoViewModel extends ViewModel {

    public static final Logger LOG = LoggerFactory.getLogger(NodeInfoViewModel.class);

    public MutableLiveData<String> version;
    public MutableLiveData<String> hostName;
    public MutableLiveData<Boolean> connected;
    public MutableLiveData<Pair<Boolean, String>> status;
    public MutableLiveData<Date> lastActive;

    public NativeCore nodeInfoProvider;
    /**
     * NodeInfoLoader reads this flag: false sends it down the no-connection path.
     */
    public boolean loading;
    public long nodeId;

    public LambdaObserver disposable;

    public NodeInfoViewModel() {
        this.connected = new MutableLiveData<>();
        this.version = new MutableLiveData<>();
        this.hostName = new MutableLiveData<>();
        this.status = new MutableLiveData<>();
        this.lastActive = new MutableLiveData<>();
        this.loading = false;
        this.nodeId = 0;

        // Runs after the LiveData fields exist and before resetFields posts their starting values.
        CaltaLioClientApp.getDi().inject(this);

        resetFields();
        this.connected.postValue(false);
    }

    public final void resetFields() {
        version.postValue(null);
        hostName.postValue(null);
        // Uses the same true flag as the loader's failure statuses, with empty text.
        status.postValue(new Pair<>(true, ""));
        lastActive.postValue(null);
    }

    public final void stop() {
        connected.postValue(false);
        if (disposable != null) {
            disposable.dispose();
            // Nulled so that a second stop() or onCleared() skips the dispose.
            disposable = null;
        }
    }

    @Override
    public final void onCleared() {
        stop();
    }
}
