/*
 * Holds the state of a host list screen and debounces its filter input. setFilter records a
 * (query, only-coordinators) pair and pushes it into a relay. The constructor pipes that relay
 * through a 300 ms debounce and a mapping step into the observer kept in disposable. It also posts
 * the repository's own node to nodes and registers a change callback, and onCleared undoes both
 * the subscription and the callback.
 */
package hostlist;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.dispatch.CallbackDispatcher;
import app.dispatch2.ActionDispatcher;
import app.dispatch2.DispatchCallback;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vpn.task.HostRecord;

public final class HostListViewModel extends ViewModel {

    public static final Logger LOG = LoggerFactory.getLogger(HostListViewModel.class);

    public MutableLiveData<List<String>> hostNames;

    public MutableLiveData<HostRecord> nodes;

    public NodeRepository repository;

    public PublishRelay<Pair<String, Boolean>> filterSubject;

    /**
     * Starts as (null, false) before any setFilter call.
     */
    public Pair<String, Boolean> lastFilter;

    public LambdaObserver disposable;

    public MutableLiveData<List<String>> getHostNames() {
        return hostNames;
    }

    public MutableLiveData<HostRecord> getNodes() {
        return nodes;
    }

    public HostListViewModel() {
        this.hostNames = new MutableLiveData<>();
        this.nodes = new MutableLiveData<>();
        this.repository = new NodeRepository();
        this.filterSubject = PublishRelay.create();
        this.lastFilter = Pair.create(null, false);

        // Only the last pair of a burst passes: calls at 0 ms and 200 ms yield one value, the
        // second, about 300 ms after it was pushed.
        Observable debounceObservable = filterSubject.debounce(300L, TimeUnit.MILLISECONDS).map(
                new CallbackDispatcher(this, 4));

        // Kept in a field so onCleared can dispose the subscription.
        this.disposable = new LambdaObserver<>(new DispatchCallback(this, 5), new ActionDispatcher(this, 7), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        // Subscribing uses Schedulers.IO; the callbacks set LiveData values, so they run on the main thread.
        debounceObservable.subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(disposable);
        nodes.postValue(repository.getNodes());
        // onCleared sets this back to null, so the repository no longer holds a callback that
        // points at this model.
        repository.setCallback(new app.callbacks.CallbackDispatcher(this, 6));
    }

    @Override
    public final void onCleared() {
        if (disposable != null) {
            disposable.dispose();
        }
        repository.setCallback(null);
    }

    public final void setFilter(String search_query, boolean only_coordinators) {
        LOG.trace("Apply host list filter, search='{}', onlyCoordinators={}", search_query, only_coordinators);
        // Saved before emitting, so lastFilter holds the latest request even while the debounce
        // holds it back.
        lastFilter = Pair.create(search_query, only_coordinators);
        filterSubject.accept(lastFilter);
    }

}
